/*
 * Event object holding two strings, department and departname, set and read through plain getters
 * and setters.
 */
package com.talratix.events;

public class LeaveMessageEvent {


  String department;
  String departname;

  public String getDepartment() {
    return department;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public String getDepartname() {
    return departname;
  }

  public void setDepartname(String departname) {
    this.departname = departname;
  }
}

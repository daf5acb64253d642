/*
 * Carries theme and top background strings plus two int flags, showServices and showBaoxian, each
 * read and written through getters and setters.
 */
package com.talratix.entities;

public class SystemConfigEntity {
  String theme;
  String topbg;
  /**
   * Both int flags start at 0 until a setter changes them.
   */
  int showServices = 0;
  int showBaoxian = 0;

  public int getShowBaoxian() {
    return showBaoxian;
  }

  public void setShowBaoxian(int showBaoxian) {
    this.showBaoxian = showBaoxian;
  }

  public int getShowServices() {
    return showServices;
  }

  public void setShowServices(int showServices) {
    this.showServices = showServices;
  }

  public String getTheme() {
    return theme;
  }

  public void setTheme(String theme) {
    this.theme = theme;
  }

  public String getTopbg() {
    return topbg;
  }

  public void setTopbg(String topbg) {
    this.topbg = topbg;
  }
}

/*
 * Event pairing an int position with a string shoucangID, both set and read through getters and
 * setters.
 */
package com.talratix.events;

public class ShoucangEvent {

  int position;

  String shoucangID;

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getShoucangID() {
    return shoucangID;
  }

  public void setShoucangID(String shoucangID) {
    this.shoucangID = shoucangID;
  }


}

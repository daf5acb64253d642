package com.talratix.events;

/**
 * 该事件用于在我的身边列表中弹出评论框
 **/
public class MyRoundCommentEvent {

  /**
   * commentEntityIndex < 0 means a comment on the post itself; y and height are the screen y and
   * height of the tapped view.
   */
  boolean willShow;
  int aroundEntityIndex;
  int commentEntityIndex;
  int y;
  int height;

  public MyRoundCommentEvent(boolean willShow, int aroundEntityIndex, int commentEntityIndex, int y, int height) {
    this.willShow = willShow;
    this.aroundEntityIndex = aroundEntityIndex;
    this.commentEntityIndex = commentEntityIndex;
    this.y = y;
    this.height = height;
  }

  public boolean isWillShow() {
    return willShow;
  }

  public int getAroundEntityIndex() {
    return aroundEntityIndex;
  }

  public int getCommentEntityIndex() {
    return commentEntityIndex;
  }

  public int getY() {
    return y;
  }

  public int getHeight() {
    return height;
  }
}

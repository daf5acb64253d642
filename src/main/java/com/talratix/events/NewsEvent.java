/*
 * Carries one int tag, which is zero unless set through setTag.
 */
package com.talratix.events;

/**
 * 该事件用于通知更新新闻列表
 **/
public class NewsEvent {

  int tag;

  public int getTag() {
    return tag;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }
}

/*
 * Event wrapping one AroundEntity.TagsBean, given in the constructor and replaceable through the
 * setter, with the same shape as RoundTagClickEvent.
 */
package com.talratix.events;

import com.talratix.entities.AroundEntity;

/**
 * 该事件用于明星TAG切换自己周边数据
 **/
public class MyRoundTagClickEvent {

  AroundEntity.TagsBean tagid;

  public MyRoundTagClickEvent(AroundEntity.TagsBean tagid) {
    this.tagid = tagid;
  }

  public AroundEntity.TagsBean getTagid() {
    return tagid;
  }

  public void setTagid(AroundEntity.TagsBean tagid) {
    this.tagid = tagid;
  }
}

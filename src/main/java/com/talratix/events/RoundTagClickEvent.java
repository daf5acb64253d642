/*
 * Event holding one AroundEntity.TagsBean given to the constructor; its field tagid stores the
 * whole bean, not an id.
 */
package com.talratix.events;

import com.talratix.entities.AroundEntity;

public class RoundTagClickEvent {

  AroundEntity.TagsBean tagid;

  public RoundTagClickEvent(AroundEntity.TagsBean tagid) {
    this.tagid = tagid;
  }

  public AroundEntity.TagsBean getTagid() {
    return tagid;
  }

  public void setTagid(AroundEntity.TagsBean tagid) {
    this.tagid = tagid;
  }
}

/*
 * News channel record with a no-argument constructor and a setter for every field, so a DAO can
 * build it and fill it column by column. The boxed types let each column be null.
 */
package com.talratix.entities;

/**
 * 新闻频道；NewsChannelEntityDao 把它存到表 NEWS_CHANNEL_ENTITY，channelid 是主键。
 */
public class NewsChannelEntity {

    private String channelname;
    private Long channelid;
    private Boolean show;// 是否在我的频道中显示，仅本地
    private Integer order;// 排序，仅本地
    private String guideid;

    public NewsChannelEntity() {
    }

    /**
     * Leaves show, order and guideid null, so code that unboxes getShow() or getOrder() into
     * boolean or int must handle null first.
     */
    public NewsChannelEntity(String channelname, Long channelid) {
        this.channelname = channelname;
        this.channelid = channelid;
    }

    /**
     * Sets every column in field order: name, id, show, order, guideid.
     */
    public NewsChannelEntity(String channelname, Long channelid, Boolean show, Integer order, String guideid) {
        this.channelname = channelname;
        this.channelid = channelid;
        this.show = show;
        this.order = order;
        this.guideid = guideid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public Long getChannelid() {
        return channelid;
    }

    public void setChannelid(Long channelid) {
        this.channelid = channelid;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getGuideid() {
        return guideid;
    }

    public void setGuideid(String guideid) {
        this.guideid = guideid;
    }
}

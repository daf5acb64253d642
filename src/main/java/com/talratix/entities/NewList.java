/*
 * News list item, Serializable so it can go into an Intent or be stored. favor is the only field
 * with a setter, so favourite state is the one value that can change after the item is built.
 */
package com.talratix.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表项；也作为收藏的 ext 以 JSON 保存。
 */
public class NewList implements Serializable {

    private String newsId;
    private String title;
    private String author;
    private String pubDate;// yyyy-MM-dd HH:mm:ss
    private String abs;
    private String linkUrl;
    private String guideImage;
    private String guideImage4;
    private List<String> guideImages;
    private int newsType;
    private String favor;// 收藏id，未收藏时为空

    public String getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getAbs() {
        return abs;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getGuideImage() {
        return guideImage;
    }

    public String getGuideImage4() {
        return guideImage4;
    }

    public List<String> getGuideImages() {
        return guideImages;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getFavor() {
        return favor;
    }

    /**
     * Callers keep the rule of the field: a favourite id while the item is favoured, empty
     * otherwise.
     */
    public void setFavor(String favor) {
        this.favor = favor;
    }
}

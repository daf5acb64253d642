/*
 * Question summary with a getter and setter for every field, so it can be filled field by field
 * before it is saved as a favourite's ext.
 */
package com.talratix.entities;

/**
 * 民生问题，作为收藏的 ext 以 JSON 保存。
 */
public class Problem {

    private String id;
    private String title;
    private String department;
    /**
     * pubtime is plain text; nothing here parses or checks it.
     */
    private String pubtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }
}

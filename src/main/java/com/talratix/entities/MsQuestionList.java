/*
 * Plain holder of one question row: each field has a getter and none a setter.
 */
package com.talratix.entities;

/**
 * 问政列表项（jdtt/getQuestionList、jdtt/myQuestionList）。
 */
public class MsQuestionList {

    private String id;
    private String title;
    private int needreply;
    private String departname;
    /**
     * add_time is kept as the text received; nothing here parses or checks it.
     */
    private String add_time;
    private int isopen;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNeedreply() {
        return needreply;
    }

    public String getDepartname() {
        return departname;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getIsopen() {
        return isopen;
    }
}

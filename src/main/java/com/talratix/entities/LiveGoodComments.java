/*
 * Three read-only strings, username, pubtime and liuyan, with no setters.
 */
package com.talratix.entities;

/**
 * 民生问题的评论（Jdms/getComment）。
 */
public class LiveGoodComments {

    private String username;
    private String pubtime;
    private String liuyan;

    public String getUsername() {
        return username;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getLiuyan() {
        return liuyan;
    }
}

/*
 * Read-only question row: each field has a getter and none a setter.
 */
package com.talratix.entities;

/**
 * 民生民意问题列表项（Jdms/getQuestionList）。
 */
public class StripTwo {

    /**
     * id is an int here, unlike the String ids of the other question types, so it needs converting
     * wherever a String id is expected.
     */
    private int id;
    private String title;
    private int secret;// 是否保密
    private int reply;// 是否已答复
    private String department;
    private String pubtime;
    private String pwd;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSecret() {
        return secret;
    }

    public int getReply() {
        return reply;
    }

    public String getDepartment() {
        return department;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getPwd() {
        return pwd;
    }
}

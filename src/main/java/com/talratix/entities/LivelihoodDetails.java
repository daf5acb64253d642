/*
 * Details of one question: department, petname, title, question, reply, entry and reply dates,
 * pwd, and a SecondInfo for the follow-up. All fields are read-only.
 */
package com.talratix.entities;

/**
 * 民生民意问题详情（Jdms/questionDetail）。
 */
public class LivelihoodDetails {

    private String department;
    private String petname;
    private String title;
    private String question;
    private String reply;
    /**
     * Both dates stay strings; nothing here parses them.
     */
    private String entry_date;
    private String reply_date;
    private String pwd;
    /**
     * A reference field with no setter, so it stays null unless filled reflectively.
     */
    private SecondInfo secondInfo;// 追问

    public String getDepartment() {
        return department;
    }

    public String getPetname() {
        return petname;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getReply() {
        return reply;
    }

    public String getEntry_date() {
        return entry_date;
    }

    public String getReply_date() {
        return reply_date;
    }

    public String getPwd() {
        return pwd;
    }

    public SecondInfo getSecondInfo() {
        return secondInfo;
    }
}

package com.talratix.entity;

/**
 * 问题详情；secondInfo 为追问（可为空）
 */
public class QuestionDetail {

	String dept_code;
	String title;
	String question;
	String entry_date;
	String petname;
	String department;
	String reply;
	String reply_date;
	String commentCount;
	QuestionDetail secondInfo;

	public String getDept_code() {
		return dept_code;
	}

	public String getTitle() {
		return title;
	}

	public String getQuestion() {
		return question;
	}

	public String getEntry_date() {
		return entry_date;
	}

	public String getPetname() {
		return petname;
	}

	public String getDepartment() {
		return department;
	}

	public String getReply() {
		return reply;
	}

	public String getReplyDate() {
		return reply_date;
	}

	public String getcommentCount() {
		return commentCount;
	}

	public QuestionDetail getSecondInfo() {
		return secondInfo;
	}
}

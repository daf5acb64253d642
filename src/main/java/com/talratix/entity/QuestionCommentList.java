/*
 * Message row that inherits id, pubtime and read from ListData; callers test info_id for -1 before
 * using the other fields.
 */
package com.talratix.entity;

/**
 * 问题留言列表项；info_id 为 -1 表示没有留言
 */
public class QuestionCommentList extends ListData {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, not -1, so a row meaning no message must have -1 set explicitly.
	 */
	int info_id;
	String username;
	String entry_date;
	String liuyan;

	public int getInfo_id() {
		return info_id;
	}

	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}

	public String getUsername() {
		return username;
	}

	public String getEntry_date() {
		return entry_date;
	}

	public String getLiuyan() {
		return liuyan;
	}
}

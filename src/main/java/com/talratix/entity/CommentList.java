/*
 * Comment row that inherits id, pubtime and read from ListData and adds the nickname, text, audit
 * state and parent title, all read-only.
 */
package com.talratix.entity;

/**
 * 评论列表项（评论服务 data 数组）
 */
public class CommentList extends ListData {

	private static final long serialVersionUID = 1L;

	String nickName;
	String content;
	//审核状态，"Y" 为已审核
	String audit;
	String parenttitle;

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public String getAudit() {
		return audit;
	}

	public String getParenttitle() {
		return parenttitle;
	}
}

/*
 * Tip-off detail. Only getTitle and getContent are marked @JavascriptInterface, so page script can
 * call those two and none of the other getters.
 */
package com.talratix.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.List;

/**
 * 爆料详情（data节点），同时作为页面脚本的 "news" 对象
 */
public class BaoliaoDetail {

	String id;
	String title;
	String content;
	String commentCount;
	List<BaoliaoImage> imgs;

	/**
	 * transient keeps the Context out of serialization; it is set only through setContext after
	 * the object is built.
	 */
	transient Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getId() {
		return id;
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	@JavascriptInterface
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public List<BaoliaoImage> getImgs() {
		return imgs;
	}
}

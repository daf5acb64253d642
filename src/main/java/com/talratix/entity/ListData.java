/*
 * Base of list rows; compare read with READ to tell whether a row has been read, since a new
 * object starts at 0.
 */
package com.talratix.entity;

/**
 * 列表数据基类：id、发布时间、已读标记（列与JSON键同名）
 */
public abstract class ListData {

	public static final int READ = 1;

	int id;
	String pubtime;
	int read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}

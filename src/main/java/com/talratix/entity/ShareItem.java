package com.talratix.entity;

/**
 * 分享记录：sharetarget 为分享平台
 */
public class ShareItem extends ListData {

	private static final long serialVersionUID = 1L;

	String title;
	String subtitle;
	String sharetarget;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSharetarget() {
		return sharetarget;
	}
}

package com.talratix.entity;

/**
 * 点播节目
 */
public class Vod extends ListData {

	private static final long serialVersionUID = 1L;

	int sid;
	String title;
	String pic;
	String pubdate;
	String duration;
	String mp4;

	public int getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getDuration() {
		return duration;
	}

	public String getMp4() {
		return mp4;
	}
}

/*
 * Holds one list entry with title, content, picture, two end-time values and a pub string, all
 * kept as plain strings; no time value is parsed here.
 */
package com.talratix.entity;

public class HuodongList extends ListData {

	private static final long serialVersionUID = 1L;
	/**
	 * These constants equal the field names; "id" has no field in this class.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String MPIC = "mpic";
	public static final String CONTENT = "content";
	public static final String ENDTIME = "endtime";
	public static final String PUBENDTIME = "pubendtime";
	public static final String PUB = "pub";
	
	String title;
	String content;
    /**
     * endtime and pubendtime are separate strings, and nothing here compares or orders them.
     */
    String endtime;
	String mpic;
	String pubendtime;
	String pub;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getMpic() {
		return mpic;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;
	}

	public String getPubEndtime() {
		return pubendtime;
	}

	public void setPubEndtime(String pubendtime) {
		this.pubendtime = pubendtime;
	}

	public String getPub() {
		return pub;
	}

	public void setSummary(String pub) {
		this.pub = pub;
	}
}

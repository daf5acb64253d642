/*
 * Adds a title, summary, picture, click count, modify time, activity start and end times and an
 * address to ListData, all as plain values with getters and setters.
 */
package com.talratix.entity;

public class PartyList extends ListData {

	/**
	 * If instances are serialized, Java serialization compares this value on reading; changing it
	 * makes previously written data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1743542146095621549L;

	String title;
	String summary;
	String mpic;
	/**
	 * clicknum is an int, so it reads 0 when it is never set.
	 */
	int clicknum;
	String modifytime;
	String active_starttime;
	String active_endtime;
	String active_address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMpic() {
		return mpic;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getActive_starttime() {
		return active_starttime;
	}

	public void setActive_starttime(String active_starttime) {
		this.active_starttime = active_starttime;
	}

	public String getActive_endtime() {
		return active_endtime;
	}

	public void setActive_endtime(String active_endtime) {
		this.active_endtime = active_endtime;
	}

	public String getActive_address() {
		return active_address;
	}

	public void setActive_address(String active_address) {
		this.active_address = active_address;
	}
}

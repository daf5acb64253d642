/*
 * Adds a title, an image URL, a follow count, a summary, a drawno and an int view to ListData,
 * with a filling constructor, an empty one and a toString.
 */
package com.talratix.entity;

public class TopicList extends ListData {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These constants equal the field names; "id" has no field in this class, and view has no
	 * constant.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String IMAGEURL = "imageurl";
	public static final String FOLLOWNUMS = "follownums";
	public static final String SUMMARY = "summary";
	public static final String DRAWNO= "drawno";
	
	String title;
	String imageurl;
	int follownums;
	String summary;
	String drawno;
	int view;

	/**
	 * The parameters come in the order imageurl, title, follownums, summary, drawno; view is not
	 * set and stays 0.
	 */
	public TopicList(String imageurl, String title, int follownums,String summary,String drawno) {

		this.imageurl = imageurl;
		this.title = title;
		this.follownums = follownums;
		this.summary = summary;
		this.drawno = drawno;

	}
	
	
	/**
	 * Leaves the strings null and both ints at 0.
	 */
	public TopicList() {
		
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFollownums() {
		return follownums;
	}

	public void setFollownums(int follownums) {
		this.follownums = follownums;
	}
	
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public String getDrawno() {
		return drawno;
	}


	public void setDrawno(String drawno) {
		this.drawno = drawno;
	}


	/**
	 * Includes view but not id.
	 */
	@Override
	public String toString() {
		return "TopicList [imageurl=" + imageurl + ", title=" + title
				+ ", follownums=" + follownums + ", summary=" + summary
				+ ", drawno=" + drawno + ", view=" + view + "]";
	}



	
}

/*
 * Adds an image URL, a title and a follow count to ListData, with a filling constructor and an
 * empty one.
 */
package com.talratix.entity;

public class ImageList extends ListData {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These constants equal the field names; "id" has no field in this class.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String IMAGEURL = "imageurl";
	public static final String FOLLOWNUMS = "follownums";
	
	String imageurl;
	String title;
	int follownums;


	public ImageList(String imageurl, String title, int follownums) {

		this.imageurl = imageurl;
		this.title = title;
		this.follownums = follownums;

	}
	
	
	/**
	 * Leaves both strings null and follownums at 0 until the setters run.
	 */
	public ImageList() {
		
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


	/**
	 * The id is not part of this text.
	 */
	@Override
	public String toString() {
		return "ImageList [imageurl=" + imageurl + ", title=" + title
				+ ", follownums=" + follownums + "]";
	}
	
}

/*
 * Pairs an image URL with optional text and a separate tiny URL; neither constructor sets tinyurl,
 * so it stays null until setTinyurl runs.
 */
package com.talratix.entity;

public class ImageDetail {
	/**
	 * Protected, so subclasses can read and write it directly.
	 */
	protected String tinyurl;
	String imageurl;
	String imagecontent;

	public ImageDetail(String imageurl, String imagecontent) {
		this.imageurl = imageurl;
		this.imagecontent = imagecontent;
	}
	
	/**
	 * The one-argument form leaves imagecontent null.
	 */
	public ImageDetail(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl() {
		return imageurl;
	}
	
	public String getTinyurl() {
		return tinyurl;
	}

	public void setTinyurl(String tinyurl) {
		this.tinyurl = tinyurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImagecontent() {
		return imagecontent;
	}

	public void setImagecontent(String imagecontent) {
		this.imagecontent = imagecontent;
	}

}

/*
 * Tip-off item for a waterfall list. Every field but width has a getter and setter because the
 * item is filled by hand, and the image width and height are stored as strings.
 */
package com.talratix.entity;

/**
 * 爆料瀑布流列表项（手工解析）
 */
public class BaoliaoItemData {

	String ID;
	String title;
	String content;
	String imgUrl;
	/**
	 * Width and height are text, so code that scales the image must parse them, and a missing or
	 * non-numeric value fails at that parse.
	 */
	String imgWidth;
	String imgHeight;
	String commentCount;
	String z;
	//本地显示宽度，与列表中缩放用的宽度一致
	int width = 200;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		this.z = z;
	}

	/**
	 * There is no setter, so every item reports 200 unless the initializer is changed.
	 */
	public int getWidth() {
		return width;
	}
}

package com.talratix.entity;

/**
 * 爆料图片，imgurl 以 "/" 开头的相对地址
 */
public class BaoliaoImage {

	String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}

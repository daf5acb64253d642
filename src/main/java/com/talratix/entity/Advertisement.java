/*
 * Both fields are package-private with getters only, so only this package can set them.
 */
package com.talratix.entity;

/**
 * 详情页广告：图片相对地址与广告文章id
 */
public class Advertisement {

	String mpic;
	String murl;

	public String getMpic() {
		return mpic;
	}

	public String getMurl() {
		return murl;
	}
}

package com.talratix.entity;

/**
 * 登录用户
 */
public class UserInfo {

	String uid;
	String username;
	String mobile;
	String avataurl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvataurl() {
		return avataurl;
	}

	public void setAvataurl(String avataurl) {
		this.avataurl = avataurl;
	}

	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", username=" + username + ", mobile="
				+ mobile + ", avataurl=" + avataurl + "]";
	}
}

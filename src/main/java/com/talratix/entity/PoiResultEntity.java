/*
 * Nearby search result, Serializable with a fixed serialVersionUID so it can be put in an Intent
 * and read back; lat and lon hold the point's position as doubles.
 */
package com.talratix.entity;

import java.io.Serializable;

/**
 * 周边检索结果（在页面间传递）
 */
public class PoiResultEntity implements Serializable {

	/**
	 * Fixed, so data written before an edit that keeps the fields compatible can still be read by
	 * this class.
	 */
	private static final long serialVersionUID = 1L;

	String uid;
	String name;
	String address;
	String phone;
	double lat;
	double lon;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}

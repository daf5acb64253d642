/*
 * A saved place built on ListData: a string uid, a display name, latitude and longitude as
 * doubles, and an address, each with a plain getter and setter.
 */
package com.talratix.bus.entity;

import com.talratix.entity.ListData;

/**
 * 收藏的地点
 */
public class Poi extends ListData {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String poiName;
	/**
	 * Unset coordinates read as 0.0 rather than as missing, so an unset position cannot be told
	 * apart from 0, 0.
	 */
	private double lat;
	private double lon;
	private String address;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

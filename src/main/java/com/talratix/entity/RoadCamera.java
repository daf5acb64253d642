package com.talratix.entity;

/**
 * 路况摄像头：type 1/2/3 为三类摄像头
 */
public class RoadCamera {

	String name;
	String content;
	double lat;
	double lng;
	int type;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getType() {
		return type;
	}
}

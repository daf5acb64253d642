/*
 * Holds a pointId with two strings, point and pointPer. All three are set together by the only
 * constructor; there is no no-argument constructor.
 */
package com.talratix.entity;

public class Point {
	
	/**
	 * These field names become the JSON keys when TopicDetail.getPointsJson serializes its list of
	 * Point.
	 */
	int pointId;
	String point;
	String pointPer;
	
	public Point(int pointId, String point, String pointPer) {
		super();
		this.pointId = pointId;
		this.point = point;
		this.pointPer = pointPer;
	}
	public int getPointId() {
		return pointId;
	}
	public void setPointId(int pointId) {
		this.pointId = pointId;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getPointPer() {
		return pointPer;
	}
	public void setPointPer(String pointPer) {
		this.pointPer = pointPer;
	}
	@Override
	public String toString() {
		return "Point [pointId=" + pointId + ", point=" + point + ", pointPer="
				+ pointPer + "]";
	}
		

}

/*
 * Four public, mutable bounds of a map rectangle, stored without checks; QuadTreeNodeBoundingBox
 * copies them as x0, y0, xf, yf.
 */
package com.talratix.bus.entity;

/**
 * 地图矩形区域（经纬度）
 */
public class MapRect {
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	public MapRect(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}

/*
 * Package-private bounds of one quadtree node; the MapRect constructor maps minX, minY, maxX and
 * maxY onto x0, y0, xf and yf in that order, without checks.
 */
package com.talratix.bus.entity;

/**
 * 四叉树节点的范围
 */
public class QuadTreeNodeBoundingBox {
	double x0;
	double y0;
	double xf;
	double yf;

	public QuadTreeNodeBoundingBox(double x0, double y0, double xf, double yf) {
		this.x0 = x0;
		this.y0 = y0;
		this.xf = xf;
		this.yf = yf;
	}

	public QuadTreeNodeBoundingBox(MapRect rect) {
		this(rect.minX, rect.minY, rect.maxX, rect.maxY);
	}
}

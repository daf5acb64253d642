/*
 * One quadtree entry: package-private x and y coordinates and the Station at that point.
 */
package com.talratix.bus.entity;

/**
 * 四叉树中的一个点及其站点
 */
public class QuadTreeNodeData {
	double x;
	double y;
	Station data;
}

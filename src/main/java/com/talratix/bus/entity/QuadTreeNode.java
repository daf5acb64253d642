/*
 * A quadtree node holding up to bucketCapacity points of its own, with four child quadrants that
 * stay null until the node is subdivided.
 */
package com.talratix.bus.entity;

import java.util.ArrayList;

public class QuadTreeNode {
	int count;
	QuadTreeNodeBoundingBox boundingBox;
	int bucketCapacity;
	ArrayList<QuadTreeNodeData> points;
	QuadTreeNode northWestNode;
	QuadTreeNode northEastNode;
	QuadTreeNode southWestNode;
	QuadTreeNode southEastNode;

	public QuadTreeNode(QuadTreeNodeBoundingBox box, int bucketCapacity) {
		this.boundingBox = box;
		this.bucketCapacity = bucketCapacity;
		this.points = new ArrayList<QuadTreeNodeData>();
	}
}

/*
 * Wraps an ArrayList of points and copies its length into the public size field, which other code
 * can read directly.
 */
package com.tf.drawing.geom3d.model;

import java.util.ArrayList;

/**
 * The points of a polygon or of a surface, in order; size counts them.
 */
public final class PointList {
	public int size;
	private final ArrayList<Point3D> points = new ArrayList<Point3D>();

	public void add(Point3D point) {
		points.add(point);
		// size is refreshed on every add, and add is the only way to append.
		size = points.size();
	}

	public Point3D get(int index) {
		return points.get(index);
	}

	public int size() {
		return size;
	}
}

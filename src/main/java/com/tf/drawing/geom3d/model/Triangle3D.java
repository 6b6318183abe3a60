/*
 * Holds three fixed corners, keeping the Point3D objects it is given.
 */
package com.tf.drawing.geom3d.model;

/**
 * A triangle of three points.
 */
public final class Triangle3D {
	public final Point3D p0;
	public final Point3D p1;
	public final Point3D p2;

	public Triangle3D(Point3D p0, Point3D p1, Point3D p2) {
		this.p0 = p0;
		this.p1 = p1;
		this.p2 = p2;
	}
}

/*
 * An immutable point: the constructor sets the three coordinates once, and after that they are
 * only read.
 */
package com.tf.drawing.geom3d.model;

/**
 * A point in the shape's 3D space: x and y as the shape's path gives them, z the depth.
 */
public final class Point3D {
	private final double x;
	private final double y;
	private final double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		// Gives text such as Point3D[1.0, 2.0, 0.0].
		return "Point3D[" + x + ", " + y + ", " + z + "]";
	}
}

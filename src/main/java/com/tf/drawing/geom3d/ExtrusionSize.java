/*
 * Immutable value of six ints that the constructor takes as given, without checks on their signs
 * or on how depth splits into its parts.
 */
package com.tf.drawing.geom3d;

/**
 * The box a 3D shape's extrusion fills: its origin (z the front) and its size (depth the total
 * of the front bevel, the extrusion and the back bevel).
 */
public final class ExtrusionSize {
	public final int x;
	public final int y;
	public final int z;
	public final int width;
	public final int height;
	public final int depth;

	public ExtrusionSize(int x, int y, int z, int width, int height, int depth) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}
}

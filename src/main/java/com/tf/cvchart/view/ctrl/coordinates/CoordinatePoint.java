/*
 * An immutable point of a chart group's box; its three coordinates are set once, in the
 * constructor.
 */
package com.tf.cvchart.view.ctrl.coordinates;

/**
 * A point of a chart group's box: across (x), up (y) and into the depth (z), in pixels from the
 * box's front bottom left corner.
 */
public class CoordinatePoint {
	public final double x;
	public final double y;
	public final double z;

	public CoordinatePoint(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}

/*
 * Turns values into box points with toPoint, then box points into screen points with toScreen.
 * setBounds must come first, since width, height and depth stay 0 until then and every point would
 * land at 0. The projection is read from the shared design on every call, so changing its rotation
 * or elevation changes later results without a new instance.
 */
package com.tf.cvchart.view.ctrl.coordinates;

import com.tf.cvchart.view.ctrl.chart3d.Chart3DDesign;
import java.awt.geom.Point2D;

/**
 * Maps a chart group's values onto the screen: the values across (x), up (y) and into the depth
 * (z) between their bounds fill a box of the group's width, height and depth, which is turned
 * and tilted by the design's projection and drawn from the group's bottom left corner (a flat
 * design draws the box's front face as it is).
 */
public class CoordinateSystem {
	public final Chart3DDesign design;
	/**
	 * Until setBounds is called, each axis runs from 0 to 1.
	 */
	private double[] min = { 0, 0, 0 };
	private double[] max = { 1, 1, 1 };
	private int width;
	private int height;
	private int depth;

	public CoordinateSystem(Chart3DDesign design) {
		this.design = design;
	}

	/**
	 * Sets the bounds of the values along x, y and z, and the size of the box they fill.
	 */
	public void setBounds(double[] min, double[] max, int width, int height, int depth) {
		// The arrays are kept as passed, not copied, so later writes into them change the mapping.
		this.min = min;
		this.max = max;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	/**
	 * The point of the box the values stand at (reversed: measured from the far end), the y
	 * value first taken as its base-10 logarithm when logarithmic.
	 */
	public CoordinatePoint toPoint(double x, double y, double z, boolean reversed, boolean logarithmic) {
		if (logarithmic) {
			y = Math.log10(y);
		}
		double px = along(x, 0, width);
		double py = along(y, 1, height);
		double pz = along(z, 2, depth);
		// Only x is flipped; y and z keep their direction.
		if (reversed) {
			px = width - px;
		}
		return new CoordinatePoint(px, py, pz);
	}

	private double along(double value, int axis, int length) {
		double span = max[axis] - min[axis];
		// Example: bounds of 0 to 50 over 200 pixels put value 20 at 20 / 50 * 200 = 80; equal
		// bounds put every value at 0 instead of dividing by zero.
		return span == 0 ? 0 : (value - min[axis]) / span * length;
	}

	/**
	 * Where the point of the box is seen, from the group's top left corner.
	 */
	public Point2D toScreen(CoordinatePoint p) {
		double rotation = design.projection.rotation;
		double elevation = design.projection.elevation;
		// With rotation and elevation both 0 this gives sx = x and sy = height - y, which is the
		// box's front face as it is, with y growing downward on screen.
		double sx = p.x * Math.cos(rotation) + p.z * Math.sin(rotation);
		double sy = height - p.y * Math.cos(elevation)
				- (p.z * Math.cos(rotation) - p.x * Math.sin(rotation)) * Math.sin(elevation);
		return new Point2D.Double(sx, sy);
	}
}

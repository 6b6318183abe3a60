/*
 * Adds up the shoelace terms x[i]*y[i+1] - x[i+1]*y[i] around the closed polygon, with the last
 * point wrapping to the first. Only the sign of this doubled area is reported.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatList;

/**
 * The winding of a polygon, from the sign of its area: 1 for a positive area (counter-clockwise
 * with y up), -1 for a negative one, 0 for a polygon without area.
 */
public final class PolygonOrientation {

	private PolygonOrientation() {
	}

	public static int getOrientation(FloatList xPoints, FloatList yPoints) {
		int n = xPoints.size;
		// Fewer than three points enclose no area. yPoints must hold at least as many values as
		// xPoints, or get throws.
		if (n < 3) {
			return 0;
		}
		double area = 0;
		for (int i = 0; i < n; i++) {
			int next = i == n - 1 ? 0 : i + 1;
			// Example: the square (0,0),(1,0),(1,1),(0,1) sums 0 + 1 + 1 + 0 = 2, which gives 1.
			area += (double) xPoints.get(i) * yPoints.get(next) - (double) xPoints.get(next) * yPoints.get(i);
		}
		return area > 0 ? 1 : area < 0 ? -1 : 0;
	}
}

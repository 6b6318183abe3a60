package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.PointList;

/**
 * Makes the bevel surface of a 3D shape's face from the face's polygon.
 */
public interface Extruder {

	/**
	 * The surface: the polygon's points at the depth z, then the same points moved into the
	 * polygon by width, height nearer (front) or farther (back).
	 */
	PointList extrude(PointList points, int width, int height, int z, boolean front, boolean back);
}

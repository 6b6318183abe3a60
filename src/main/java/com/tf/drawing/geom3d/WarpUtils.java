/*
 * Decides whether a shape type number can be drawn in 3D, from its numeric range alone.
 */
package com.tf.drawing.geom3d;

/**
 * Which shape types can be drawn in 3D: those with a geometry (the preset types, the picture
 * frame, the DrawingML types numbered from 300, and custom geometry 999); not type 0, which has
 * none.
 */
public final class WarpUtils {

	private WarpUtils() {
	}

	public static boolean isSupported(int shapeType) {
		// True for 1 to 202 and for 300 to 999. False for 0, negatives, 203 to 299 and anything
		// above 999.
		return shapeType > 0 && shapeType <= 202 || shapeType >= 300 && shapeType < 999 || shapeType == 999;
	}
}

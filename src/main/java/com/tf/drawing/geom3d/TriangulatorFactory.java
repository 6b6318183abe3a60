/*
 * Hands out a new triangulator on every call, always of the same kind and always constructed with
 * its flag set to true.
 */
package com.tf.drawing.geom3d;

/**
 * Gives the triangulator 3D shapes use: ear clipping, for polygons wound as the geometry builder
 * leaves them.
 */
public final class TriangulatorFactory {

	private TriangulatorFactory() {
	}

	public static Triangulator getTriangulator() {
		return new EarClipTriangulator(true);
	}
}

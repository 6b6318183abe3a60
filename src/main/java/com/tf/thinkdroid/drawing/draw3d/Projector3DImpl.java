/*
 * Projects points orthographically with a model matrix taken once, when constructed, from a
 * Matrix3D; getModelMatrix returns a new array, so later changes to that Matrix3D are not seen
 * here.
 */
package com.tf.thinkdroid.drawing.draw3d;

import java.awt.Rectangle;
import java.util.List;

import android.opengl.Matrix;

import com.tf.drawing.geom3d.model.PathData;

/**
 * An orthographic projector: a point goes through the model matrix and its x and y are its view
 * position.
 */
public final class Projector3DImpl implements Projector3D {

	private final float[] model;

	public Projector3DImpl(Matrix3D matrix) {
		this.model = matrix.getModelMatrix();
	}

	@Override
	public void project(float x, float y, float z, float[] out) {
		// A w of 1 lets the matrix's translation apply; the w of the result is dropped.
		float[] in = { x, y, z, 1f };
		float[] result = new float[4];
		Matrix.multiplyMV(result, 0, model, 0, in, 0);
		out[0] = result[0];
		out[1] = result[1];
		out[2] = result[2];
	}

	@Override
	public Rectangle computeBounds(List<PathData> pathDataList) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		float[] p = new float[3];
		for (PathData data : pathDataList) {
			// An extrusion's depth, when the path has one, takes the place of the path's own
			// depth.
			int depth = data.extrusion != null ? data.extrusion.depth : data.depth;
			for (int i = 0; i < data.xPoints.size; i++) {
				// Each outline point is projected twice, at z 0 for the front and at z depth for
				// the back, so the box covers the whole extruded solid.
				for (int side = 0; side < 2; side++) {
					project(data.xPoints.get(i), data.yPoints.get(i), side == 0 ? 0 : depth, p);
					minX = Math.min(minX, p[0]);
					minY = Math.min(minY, p[1]);
					maxX = Math.max(maxX, p[0]);
					maxY = Math.max(maxY, p[1]);
				}
			}
		}
		// With no points at all the minima stay above the maxima, and an empty Rectangle is
		// returned.
		if (minX > maxX) {
			return new Rectangle();
		}
		// Flooring the minima and taking the ceiling of the maxima gives integer bounds that
		// contain every point: x from 2.3 to 7.6 gives left 2 and width 6.
		int left = (int) Math.floor(minX);
		int top = (int) Math.floor(minY);
		return new Rectangle(left, top, (int) Math.ceil(maxX) - left, (int) Math.ceil(maxY) - top);
	}
}

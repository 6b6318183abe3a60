package com.tf.thinkdroid.drawing.draw3d;

import java.awt.Rectangle;
import java.util.List;

import com.tf.drawing.geom3d.model.PathData;

/**
 * Maps the points of a 3D shape onto the view.
 */
public interface Projector3D {

	/** The view position of a model point, into out (x, y, z). */
	void project(float x, float y, float z, float[] out);

	/** The view rectangle holding the front and back of every path. */
	Rectangle computeBounds(List<PathData> pathDataList);
}

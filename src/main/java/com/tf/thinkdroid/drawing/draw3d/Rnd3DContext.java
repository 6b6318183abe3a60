package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.IShape;

/**
 * What a 3D rendering of one shape works on: the shape whose geometry, 3D format and scene are
 * drawn.
 */
public final class Rnd3DContext {

	public final IShape shape;

	public Rnd3DContext(IShape shape) {
		this.shape = shape;
	}
}

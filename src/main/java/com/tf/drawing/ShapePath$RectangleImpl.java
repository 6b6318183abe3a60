package com.tf.drawing;

import com.tf.common.util.TransformPool;
import awt.a.x;
import awt.g;

class ShapePath$RectangleImpl extends ShapePath {
	@Override
	public final x getOutlinePath(IShape shape, g bounds) {
		// Outline and fill are separate paths built from the same bounds, so releasing one leaves
		// the other intact.
		return TransformPool.obtain(bounds);
	}

	@Override
	public final x getFillPath(IShape shape, g bounds) {
		return TransformPool.obtain(bounds);
	}

	@Override
	public final x getLinePath(IShape shape, g bounds) {
		return null;
	}
}

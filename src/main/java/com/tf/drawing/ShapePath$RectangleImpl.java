package com.tf.drawing;

import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

class ShapePath$RectangleImpl extends ShapePath {
	@Override
	public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
		// Outline and fill are separate paths built from the same bounds, so releasing one leaves
		// the other intact.
		return TransformPool.obtain(bounds);
	}

	@Override
	public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
		return TransformPool.obtain(bounds);
	}

	@Override
	public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
		return null;
	}
}

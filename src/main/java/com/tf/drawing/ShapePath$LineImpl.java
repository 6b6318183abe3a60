package com.tf.drawing;

import com.tf.common.util.TransformPool;
import awt.a.x;
import awt.g;

class ShapePath$LineImpl extends ShapePath {
	@Override
	public final x getOutlinePath(IShape shape, g bounds) {
		// A line has no closed outline or fill, so combinePath yields just the line path.
		return null;
	}

	@Override
	public final x getFillPath(IShape shape, g bounds) {
		return null;
	}

	@Override
	public final x getLinePath(IShape shape, g bounds) {
		// A single open segment from the top-left corner of bounds to the bottom-right corner;
		// bounds (10, 20, 30, 40) gives (10,20) to (40,60).
		x p = TransformPool.obtain();
		p.a(bounds.a, bounds.b);
		p.b(bounds.a + bounds.c, bounds.b + bounds.d);
		return p;
	}
}

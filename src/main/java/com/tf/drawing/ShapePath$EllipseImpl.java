package com.tf.drawing;

import com.tf.common.util.TransformPool;
import awt.a.x;
import awt.g;

class ShapePath$EllipseImpl extends ShapePath {
	@Override
	public final x getOutlinePath(IShape shape, g bounds) {
		// The outline and the fill are the same closed ellipse, built fresh on each call.
		return getFillPath(shape, bounds);
	}

	@Override
	public final x getFillPath(IShape shape, g bounds) {
		awt.a.f area = new awt.a.f(bounds.a,
				bounds.b, bounds.c, bounds.d);
		return TransformPool.obtain(area);
	}

	@Override
	public final x getLinePath(IShape shape, g bounds) {
		// An ellipse has no open line part, so combinePath returns only the outline.
		return null;
	}
}

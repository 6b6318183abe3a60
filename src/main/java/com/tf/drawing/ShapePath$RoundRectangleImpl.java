package com.tf.drawing;

import com.tf.common.util.TransformPool;
import awt.a.x;
import awt.g;

class ShapePath$RoundRectangleImpl extends ShapePath {
	@Override
	public final x getOutlinePath(IShape shape, g bounds) {
		// The outline is the same rounded rectangle as the fill.
		return getFillPath(shape, bounds);
	}

	@Override
	public final x getFillPath(IShape shape, g bounds) {
		CoordinateSpace coorSpace = shape.getCoordinateSpace();
		// The corner radius comes from adjustment 0, scaled against the shorter side of bounds;
		// the arc width and height passed on are twice that radius.
		double arcSize = coorSpace.scaleX(shape.getAdjustValue(0),
				Math.min(bounds.c, bounds.d));
		awt.a.o area = new awt.a.o(bounds.a,
				bounds.b, bounds.c, bounds.d, 2 * arcSize, 2 * arcSize);
		return TransformPool.obtain(area);
	}

	@Override
	public final x getLinePath(IShape shape, g bounds) {
		return null;
	}
}

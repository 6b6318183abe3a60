package com.tf.drawing;

import java.awt.geom.RoundRectangle2D;
import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

class ShapePath$RoundRectangleImpl extends ShapePath {
	@Override
	public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
		// The outline is the same rounded rectangle as the fill.
		return getFillPath(shape, bounds);
	}

	@Override
	public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
		CoordinateSpace coorSpace = shape.getCoordinateSpace();
		// The corner radius comes from adjustment 0, scaled against the shorter side of bounds;
		// the arc width and height passed on are twice that radius.
		double arcSize = coorSpace.scaleX(shape.getAdjustValue(0),
				Math.min(bounds.width, bounds.height));
		RoundRectangle2D.Double area = new RoundRectangle2D.Double(bounds.x,
				bounds.y, bounds.width, bounds.height, 2 * arcSize, 2 * arcSize);
		return TransformPool.obtain(area);
	}

	@Override
	public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
		return null;
	}
}

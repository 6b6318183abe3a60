package com.tf.drawing;

import java.awt.geom.Ellipse2D;
import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

class ShapePath$EllipseImpl extends ShapePath {
	@Override
	public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
		// The outline and the fill are the same closed ellipse, built fresh on each call.
		return getFillPath(shape, bounds);
	}

	@Override
	public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
		Ellipse2D.Double area = new Ellipse2D.Double(bounds.x,
				bounds.y, bounds.width, bounds.height);
		return TransformPool.obtain(area);
	}

	@Override
	public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
		// An ellipse has no open line part, so combinePath returns only the outline.
		return null;
	}
}

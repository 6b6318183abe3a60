package com.tf.drawing;

import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;
import java.awt.Rectangle;

class ShapePath$LineImpl extends ShapePath {
	@Override
	public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
		// A line has no closed outline or fill, so combinePath yields just the line path.
		return null;
	}

	@Override
	public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
		return null;
	}

	@Override
	public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
		// A single open segment from the top-left corner of bounds to the bottom-right corner;
		// bounds (10, 20, 30, 40) gives (10,20) to (40,60).
		GeneralPath p = TransformPool.obtain();
		p.moveTo(bounds.x, bounds.y);
		p.lineTo(bounds.x + bounds.width, bounds.y + bounds.height);
		return p;
	}
}

/*
 * Builds the fill and line paths of an arc shape whose adjust values 0 and 1 hold the start and
 * end angles in 16.16 fixed-point degrees. Both come from one Arc2D in a 43200-unit square, nudged
 * onto whole-unit bounds and mapped through a CoordinateSpace sized to the arc's extent onto the
 * shape's bounds. The fill closes it as a pie (Arc2D type 2) and the line leaves it open (type 0);
 * no outline path is produced.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import com.tf.common.util.TransformPool;
import java.awt.geom.GeneralPath;

public class ArcPath extends ShapePath {
	@Override
	public final GeneralPath getFillPath(IShape shape, Rectangle bounds) {
		return buildArcPath(shape, bounds, 2);
	}

	@Override
	public final GeneralPath getLinePath(IShape shape, Rectangle bounds) {
		return buildArcPath(shape, bounds, 0);
	}

	@Override
	public final GeneralPath getOutlinePath(IShape shape, Rectangle bounds) {
		return null;
	}

	private static GeneralPath buildArcPath(IShape shape, Rectangle shapeBounds,
			int arcType) {
		// get start and end angle, stored as 16.16 fixed-point degrees.
		int startValue = shape.getAdjustValue(0);
		int endValue = shape.getAdjustValue(1);

		// make an arc with a large rect.
		Rectangle arcRect = new Rectangle(0, 0, 43200, 43200);
		// Angles are brought into [0, 360): a start of -5898240 is -90 degrees and becomes 270,
		// and an end of 0 gives a sweep of (0 - 270 + 360) % 360 = 90. Equal start and end give a
		// zero sweep, not a full circle, and both angles are negated to run opposite to Arc2D's
		// direction.
		double startAngle = (startValue / 65536.0 + 360.0) % 360.0;
		double swAngle = ((endValue / 65536.0 + 360.0) % 360.0 - startAngle + 360.0) % 360.0;
		Arc2D arc = new Arc2D.Double(arcRect, -startAngle, -swAngle, Arc2D.PIE);

		Rectangle actualBounds = arc.getBounds();
		Rectangle2D curvedBounds = arc.getBounds2D();
		int width = (int) Math.round(curvedBounds.getWidth());
		int height = (int) Math.round(curvedBounds.getHeight());

		CoordinateSpace coordSpace = new CoordinateSpace(0.0, 0.0, width, height);
		AffineTransform mat = new AffineTransform();
		// The shift is only the gap between the integer and exact bounds, under one unit, aligning
		// the path with the rounded extent.
		mat.translate(actualBounds.x - curvedBounds.getX(), actualBounds.y
				- curvedBounds.getY());
		arc.setArcType(arcType);

		// The pooled path is transformed in place and handed back once transformPath has built the
		// result, so it must not be used after release.
		GeneralPath transPath = TransformPool.obtain(arc);
		transPath.transform(mat);

		GeneralPath path = coordSpace.transformPath(transPath, shapeBounds);
		TransformPool.release(transPath);

		return path;
	}
}

package com.tf.drawing;

import com.tf.common.util.TransformPool;
import awt.a.x;

public class ArcPath extends ShapePath {
	@Override
	public final x getFillPath(IShape shape, awt.g bounds) {
		return buildArcPath(shape, bounds, 2);
	}

	@Override
	public final x getLinePath(IShape shape, awt.g bounds) {
		return buildArcPath(shape, bounds, 0);
	}

	@Override
	public final x getOutlinePath(IShape shape, awt.g bounds) {
		return null;
	}

	private static x buildArcPath(IShape shape, awt.g shapeBounds,
			int arcType) {
		// get start and end angle, stored as 16.16 fixed-point degrees.
		int startValue = shape.getAdjustValue(0);
		int endValue = shape.getAdjustValue(1);

		// make an arc with a large rect.
		awt.g arcRect = new awt.g(0, 0, 43200, 43200);
		// Adding 360 before the modulo keeps negative angles in the range 0 to 360. For example,
		// -90 degrees becomes 270.
		double startAngle = (startValue / 65536.0 + 360.0) % 360.0;
		double swAngle = ((endValue / 65536.0 + 360.0) % 360.0 - startAngle + 360.0) % 360.0;
		// Angles are negated for the arc constructor's angle direction.
		awt.a.b arc = new awt.a.c(arcRect, -startAngle, -swAngle, 2);

		awt.g actualBounds = arc.d();
		awt.a.j curvedBounds = arc.c();
		int width = (int) Math.round(curvedBounds.f());
		int height = (int) Math.round(curvedBounds.e());

		CoordinateSpace coordSpace = new CoordinateSpace(0.0, 0.0, width, height);
		awt.a.a_2 mat = new awt.a.a_2();
		// Moves the arc path by the offset between the two bounding boxes.
		mat.c(actualBounds.a - curvedBounds.a(), actualBounds.b
				- curvedBounds.b());
		arc.a(arcType);

		// The pooled path must be released after use. The path returned by transformPath is used
		// in its place.
		x transPath = TransformPool.obtain(arc);
		transPath.a(mat);

		x path = coordSpace.transformPath(transPath, shapeBounds);
		TransformPool.release(transPath);

		return path;
	}
}

/*
 * Walks a GeneralPath's segments and collects each subpath as a PathData of points with type
 * codes, starting a new one at each move and ending it at each close. Curves are kept as control
 * and end points rather than sampled, but pointCount grows by 16 per curve so it estimates the
 * sampled size. close trims a repeated start point and drops empty polygons.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.PathData;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import java.awt.geom.GeneralPath;

/**
 * Divides a shape's path into its polygons, one for each subpath: a move or line gives a point
 * (type 1); a cubic curve gives its first control point (type 3) and its second control point and
 * end (type 2); a quadratic curve is given as the cubic it equals.
 */
public final class PathFlattener {

	/** the points each curve is sampled at */
	private static final int CURVE_POINTS = 16;

	private PathFlattener() {
	}

	/** The polygons, or null when there is no path. */
	public static List<PathData> flatten(GeneralPath path) {
		if (path == null) {
			return null;
		}
		List<PathData> result = new ArrayList<PathData>();
		PathData data = null;
		// The last end point reached, so a segment that begins a polygon without a move starts
		// from it.
		float lastX = 0, lastY = 0;
		float[] c = new float[6];
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
			int segment = it.currentSegment(c);
			if (segment == PathIterator.SEG_CLOSE) {
				data = close(result, data);
				continue;
			}
			if (segment == PathIterator.SEG_MOVETO) {
				// A move ends the polygon so far, so each subpath gets its own PathData.
				data = close(result, data);
			}
			if (data == null) {
				data = new PathData();
				// After a close, a line or curve that comes without a move starts from lastX,
				// lastY, the last end point, not the subpath's start.
				if (segment != PathIterator.SEG_MOVETO) {
					add(data, lastX, lastY, 1);
				}
			}
			switch (segment) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				add(data, c[0], c[1], 1);
				lastX = c[0];
				lastY = c[1];
				break;
			case PathIterator.SEG_QUADTO:
				// A quadratic with control Q becomes a cubic whose controls lie 2/3 of the way to
				// Q: from (0, 0) with Q (3, 3) to (6, 0) gives (2, 2) and (4, 2).
				add(data, lastX + 2f / 3f * (c[0] - lastX), lastY + 2f / 3f * (c[1] - lastY), 3);
				add(data, c[2] + 2f / 3f * (c[0] - c[2]), c[3] + 2f / 3f * (c[1] - c[3]), 2);
				add(data, c[2], c[3], 2);
				lastX = c[2];
				lastY = c[3];
				break;
			case PathIterator.SEG_CUBICTO:
				add(data, c[0], c[1], 3);
				add(data, c[2], c[3], 2);
				add(data, c[4], c[5], 2);
				lastX = c[4];
				lastY = c[5];
				break;
			}
		}
		// Ends the last subpath, which may have had no close.
		close(result, data);
		return result;
	}

	private static void add(PathData data, float px, float py, int type) {
		data.xPoints.add(px);
		data.yPoints.add(py);
		data.types.add((byte) type);
		// Line points count 1 and each curve's first control point counts 16 for the whole curve;
		// points of type 2 add nothing.
		if (type == 1) {
			data.pointCount++;
		} else if (type == 3) {
			data.pointCount += CURVE_POINTS;
		}
	}

	/**
	 * Adds the polygon, if it has points, and ends it. A polygon ending where it starts drops its
	 * starting point: the last point closes it (and a curve at the start then begins there).
	 */
	private static PathData close(List<PathData> result, PathData data) {
		if (data == null) {
			return null;
		}
		int last = data.xPoints.size - 1;
		// Exact float comparison: the square 0,0 1,0 1,1 0,1 0,0 becomes the four points after the
		// first.
		if (last > 0 && data.types.get(0) == 1 && data.xPoints.get(last) == data.xPoints.get(0)
				&& data.yPoints.get(last) == data.yPoints.get(0)) {
			PathData rest = new PathData();
			for (int i = 1; i <= last; i++) {
				add(rest, data.xPoints.get(i), data.yPoints.get(i), data.types.get(i));
			}
			data = rest;
		}
		if (data.xPoints.size > 0) {
			result.add(data);
		}
		// Always null, so callers start a fresh polygon.
		return null;
	}
}

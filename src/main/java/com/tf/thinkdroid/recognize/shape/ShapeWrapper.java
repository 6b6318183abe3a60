/*
 * Collects one stroke's points between startStroke and endStroke and then classifies it from its
 * bounding box and its shape. A stroke whose ends meet is simplified to corner points and classed
 * by how many corners remain; an open one is a line when every point lies near the chord from
 * first to last point, and free-hand otherwise. The result goes to the callback in one
 * onShapePerformed call, with the points, the corners, the box and an outline path.
 */
package com.tf.thinkdroid.recognize.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.recognize.Constants;
import com.tf.thinkdroid.recognize.RecognizeCallback;

import java.util.ArrayList;

/**
 * Stands in for the native shape recognizer: it gathers a stroke's points and, when the stroke
 * ends, tells a line, a triangle, a rectangle, an ellipse or a circle from a free-hand stroke by
 * plain geometry, and reports it to its callback.
 */
public class ShapeWrapper {

	private RecognizeCallback mCallback;

	/**
	 * Cleared by startStroke and filled by addPoint; endStroke copies it before use.
	 */
	private final ArrayList<PointF> mPoints = new ArrayList<PointF>();

	public ShapeWrapper(Context context) {
	}

	public void setShapeWrapperCallback(RecognizeCallback callback) {
		mCallback = callback;
	}

	public void startStroke() {
		mPoints.clear();
	}

	public void addPoint(float x, float y) {
		mPoints.add(new PointF(x, y));
	}

	/** Recognizes the stroke gathered since startStroke. */
	public void endStroke() {
		// With no callback or no points, nothing is reported.
		if (mCallback == null || mPoints.isEmpty()) {
			return;
		}
		ArrayList<PointF> pts = new ArrayList<PointF>(mPoints);
		RectF box = new RectF(pts.get(0).x, pts.get(0).y, pts.get(0).x, pts.get(0).y);
		for (PointF p : pts) {
			box.union(p.x, p.y);
		}
		// The box's diagonal scales every threshold, so the tests do not depend on drawing size.
		float diag = (float) Math.hypot(box.width(), box.height());
		PointF first = pts.get(0);
		PointF last = pts.get(pts.size() - 1);
		// A stroke is closed when its ends are nearer than a fifth of the diagonal. For a 100 by
		// 100 box the diagonal is about 141.4, so ends less than about 28.3 apart close it. A
		// single tap has a zero diagonal and never counts as closed.
		boolean closed = diag > 0f && Math.hypot(last.x - first.x, last.y - first.y) < diag * 0.2f;
		ArrayList corners = new ArrayList();
		Constants._ShapeType type;
		Path path = new Path();
		if (!closed) {
			// The straightness tolerance is 8% of the diagonal, at least 2 pixels; for a diagonal
			// of 141.4 that is about 11.3. One or two points have no interior point, so
			// maxDistance gives 0 and they make a line.
			if (maxDistance(pts, 0, pts.size() - 1) <= Math.max(diag * 0.08f, 2f)) {
				type = Constants._ShapeType.S_LINE;
				corners.add(new PointF(first.x, first.y));
				corners.add(new PointF(last.x, last.y));
			} else {
				type = Constants._ShapeType.S_UNKNOWN;
				corners.addAll(pts);
			}
		} else {
			ArrayList<PointF> simple = new ArrayList<PointF>();
			// The corner tolerance is 10% of the diagonal, about 14.1 for a 100 by 100 box.
			simplify(pts, 0, pts.size() - 1, diag * 0.1f, simple);
			simple.add(last);
			// a closed outline ends where it began: that point counts once
			if (simple.size() > 1 && Math.hypot(simple.get(simple.size() - 1).x - simple.get(0).x,
					simple.get(simple.size() - 1).y - simple.get(0).y) < diag * 0.2f) {
				simple.remove(simple.size() - 1);
			}
			// Only the closed path's simplified corner count picks the type: three corners make a
			// triangle, four a rectangle, anything else an oval.
			if (simple.size() == 3) {
				type = Constants._ShapeType.S_TRIANGLE;
				corners.addAll(simple);
			} else if (simple.size() == 4) {
				type = Constants._ShapeType.S_RECTANGLE;
				// The rectangle reported is the axis-aligned bounding box, not the corners that
				// were drawn.
				corners.add(new PointF(box.left, box.top));
				corners.add(new PointF(box.right, box.top));
				corners.add(new PointF(box.right, box.bottom));
				corners.add(new PointF(box.left, box.bottom));
			} else {
				float w = box.width();
				float h = box.height();
				// Circle when width and height differ by at most 15% of the larger one: 100 by 90
				// differ by 10, within 15, so circle; 100 by 80 differ by 20, so ellipse.
				type = Math.abs(w - h) <= Math.max(w, h) * 0.15f ? Constants._ShapeType.S_CIRCLE
						: Constants._ShapeType.S_ELLIPSE;
				// Only ovals get an outline path; lines, triangles, rectangles and free-hand
				// strokes are reported with an empty path.
				path.addOval(box, Path.Direction.CW);
				corners.addAll(simple);
			}
		}
		// The shape's type name doubles as the label; the center and size come from the bounding
		// box, and the box is passed as a new RectF.
		mCallback.onShapePerformed(type.name(), pts, type, new PointF(box.centerX(), box.centerY()),
				box.width(), box.height(), new RectF(box), 0f, path, corners.size(), corners);
	}

	/** The farthest distance of a point between from and to from the chord joining them. */
	private static float maxDistance(ArrayList<PointF> pts, int from, int to) {
		float max = 0f;
		// Only the points strictly between from and to are measured; with none the result is 0.
		for (int i = from + 1; i < to; i++) {
			max = Math.max(max, distance(pts.get(i), pts.get(from), pts.get(to)));
		}
		return max;
	}

	/** Keeps the corners of pts[from..to) (Douglas-Peucker with this tolerance). */
	private static void simplify(ArrayList<PointF> pts, int from, int to, float tolerance,
			ArrayList<PointF> out) {
		int index = -1;
		float max = 0f;
		// Finds the interior point farthest from the chord; index stays -1 when from and to are
		// neighbours.
		for (int i = from + 1; i < to; i++) {
			float d = distance(pts.get(i), pts.get(from), pts.get(to));
			if (d > max) {
				max = d;
				index = i;
			}
		}
		// Splitting at the farthest point keeps it as a corner. A leaf adds only its from point,
		// so the caller must add the final point itself.
		if (index >= 0 && max > tolerance) {
			simplify(pts, from, index, tolerance, out);
			simplify(pts, index, to, tolerance, out);
		} else {
			out.add(pts.get(from));
		}
	}

	private static float distance(PointF p, PointF a, PointF b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		float len = (float) Math.hypot(dx, dy);
		// The chord of a closed stroke from point 0 back to the last point can have zero length;
		// the distance from the start then decides the split.
		if (len == 0f) {
			// a closed chord: the distance from its point
			return (float) Math.hypot(p.x - a.x, p.y - a.y);
		}
		// Perpendicular distance from p to the line through a and b: the cross product's size
		// divided by the chord's length.
		return Math.abs(dy * p.x - dx * p.y + b.x * a.y - b.y * a.x) / len;
	}
}

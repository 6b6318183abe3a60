/*
 * Feeds synthetic touch events to a scribble pad and checks the shape it records. Pad runs the
 * pad's own init after construction and keeps the shape passed to the undo/redo hook. stroke sends
 * one down, moves and one up sharing a down time. The test then compares the stored shape's path
 * bounds and color with what was drawn.
 */
package com.tf.thinkdroid.scribblepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.geom.Rectangle2D;

/**
 * Pen input's pad: a stroke drawn on the scribble pad becomes a shape whose path holds
 * the stroke, in the pad's line color.
 */
@RunWith(RobolectricTestRunner.class)
public class ScribblePadStrokesTest {

	/** a pad as the editors make them, keeping what it is told of added shapes */
	static class Pad extends AttachableScribblePad {
		/**
		 * The last shape reported through the undo/redo hook; null until a stroke ends.
		 */
		ScribbleShape added;

		Pad(Context context) {
			super(context);
			// init runs after the superclass constructor, with the same context.
			init(context);
		}

		@Override
		public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
			added = shape;
		}
	}

	private static void stroke(Pad pad, float[][] points) {
		long down = SystemClock.uptimeMillis();
		pad.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
		for (int i = 1; i < points.length; i++) {
			// Each move is 20 ms after the previous event, all sharing the down time so they form
			// one gesture.
			pad.onTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
					points[i][0], points[i][1], 0));
		}
		float[] last = points[points.length - 1];
		// The up event repeats the last point, 20 ms after the final move.
		pad.onTouchEvent(MotionEvent.obtain(down, down + 20 * points.length, MotionEvent.ACTION_UP,
				last[0], last[1], 0));
	}

	@Test
	public void aStrokeBecomesAShapeWhosePathHoldsIt() {
		Pad pad = new Pad(RuntimeEnvironment.getApplication());
		pad.setLineColor(0xff2040c0);
		// With no strokes the pad returns null, not an empty array.
		assertNull(pad.getShapes());

		stroke(pad, new float[][] { { 10, 10 }, { 60, 20 }, { 120, 40 }, { 200, 90 } });

		ScribbleShape[] shapes = pad.getShapes();
		assertNotNull(shapes);
		assertEquals(1, shapes.length);
		// The hook received the very object the pad stores, not a copy.
		assertSame(shapes[0], pad.added);
		ScribblePath geometry = shapes[0].path.geometry;
		assertTrue(geometry.coordCount >= 4);
		Rectangle2D bounds = geometry.getBounds2D();
		// The bounds run from the first point (10, 10) to the last (200, 90), so the path keeps
		// the drawn extremes to within 0.01.
		assertEquals(10, bounds.getMinX(), 0.01);
		assertEquals(10, bounds.getMinY(), 0.01);
		assertEquals(200, bounds.getMaxX(), 0.01);
		assertEquals(90, bounds.getMaxY(), 0.01);
		// strokeColor is a boxed Integer, so the expected value is boxed too, taking the color set
		// before drawing.
		assertEquals(Integer.valueOf(0xff2040c0), shapes[0].strokeColor);
	}
}

/*
 * Checks the pen gesture recognizer end to end on synthetic strokes and its mapping of result
 * codes. gesture builds one straight stroke and recognize feeds it to a freshly initialised
 * recognizer, then reads the matched code from the matcher.
 */
package com.tf.thinkdroid.recognize.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.thinkdroid.recognize.gesture.graphic.Gesture;
import com.tf.thinkdroid.recognize.gesture.graphic.Stroke;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Pen input: a drawn gesture is named by the PenWise matcher with the penwise data. */
@RunWith(RobolectricTestRunner.class)
public class PenInputTest {

	private static Gesture gesture(float dx, float dy) {
		ArrayList points = new ArrayList();
		// 41 points stepping (dx, dy) each, with i % 3 adding 0 to 2 units of jitter on y, 10 ms
		// apart, so the last point is at 400 ms, the gesture's end time.
		for (int i = 0; i <= 40; i++) {
			points.add(new TimedPoint(100 + dx * i, 100 + dy * i + (i % 3), 10L * i));
		}
		ArrayList strokes = new ArrayList();
		strokes.add(new Stroke(points));
		return new Gesture(strokes, 0, 400);
	}

	private static char recognize(Gesture g) {
		GestureRecognizer recognizer = new GestureRecognizer();
		// init must succeed, loading its data from the application, before any gesture is fed.
		assertTrue(recognizer.init(RuntimeEnvironment.getApplication()));
		recognizer.feed(g);
		// A positive result means at least one match; the matcher's first char then holds the
		// code, compared as a number.
		assertTrue(recognizer.gestureSet.matchPen(recognizer.strokeBuilder, recognizer.matcher) > 0);
		return recognizer.matcher.charAt(0);
	}

	@Test
	public void drawnStrokesAreNamedByTheirGesture() {
		assertEquals(0, recognize(gesture(8, 0)));
		// Screen y grows downward, so dy = 8 is a downward stroke (2) and dy = −8 an upward one
		// (3).
		assertEquals(2, recognize(gesture(0, 8)));
		assertEquals(3, recognize(gesture(0, -8)));
	}

	@Test
	public void resultCodesMapWithTwentyThreeSharingTen() {
		// 23 gives 10, 24 maps to itself and 25 to −1.
		assertEquals(10, GestureRecognizer.mapResult(23));
		assertEquals(24, GestureRecognizer.mapResult(24));
		assertEquals(-1, GestureRecognizer.mapResult(25));
	}
}

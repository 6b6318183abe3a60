/*
 * Sets a SweepableView, whose contents view is itself, inside a Container that remembers the last
 * requestDisallowInterceptTouchEvent flag. sweep sends a down, sets the flag as a grid in the page
 * would, then sends a move and reports whether the page took the move and whether the flag is
 * still set. The test compares a sideways move with an upward or downward one.
 */
package com.tf.thinkdroid.common.widget.popup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A sweepable popup page: a sideways sweep over it is left to the container that holds it (even
 * after the page's grid kept the gesture), an up or down move stays with the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SweepTouchTest {

	static final class Container extends FrameLayout {
		/**
		 * Last flag passed, read after the move.
		 */
		boolean disallowed;

		Container(Context context) {
			super(context);
		}

		@Override
		public void requestDisallowInterceptTouchEvent(boolean disallow) {
			disallowed = disallow;
			super.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	/** Whether the page took the move, and whether the container may still not intercept. */
	private static String sweep(float dx, float dy) {
		Context context = RuntimeEnvironment.getApplication();
		Container container = new Container(context);
		SweepableView page = new SweepableView(context) {
			@Override
			public View getContentsView() {
				return this;
			}
		};
		container.addView(page);
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// as a grid in the page does once it moves
		container.requestDisallowInterceptTouchEvent(true);
		// The move ends dx and dy away from the down point (100, 100).
		boolean taken = page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		return taken + " " + container.disallowed;
	}

	@Test
	public void sidewaysSweepGoesToTheContainer() {
		// 120 sideways and 10 down: the page takes the move and clears the flag. 5 sideways and
		// 120 down: it does not take it and the flag stays set.
		assertEquals("true false", sweep(120, 10));
		assertEquals("false true", sweep(5, 120));
	}
}

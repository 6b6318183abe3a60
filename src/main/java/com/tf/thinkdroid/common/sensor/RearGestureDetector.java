/*
 * Wraps a platform GestureDetector whose fling callback is reduced to four directional calls on
 * the listener. onTouchEvent filters by input source first, so only touch-pad events reach the
 * detector. Whatever the listener returns from a fling becomes the result of the detector's fling
 * handling.
 */
package com.tf.thinkdroid.common.sensor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Recognizes flings on a device's rear touch pad (the touch events whose source is the touch
 * pad) and tells the listener the fling's direction, with its velocity along that axis in
 * pixels per second (negative toward the top or the left).
 */
public class RearGestureDetector {

	/** Told of each fling on the rear touch pad, by its direction. */
	public interface OnFlingListener {
		boolean onFlingUp(MotionEvent downEvent, MotionEvent upEvent, float velocity);

		boolean onFlingDown(MotionEvent downEvent, MotionEvent upEvent, float velocity);

		boolean onFlingLeft(MotionEvent downEvent, MotionEvent upEvent, float velocity);

		boolean onFlingRight(MotionEvent downEvent, MotionEvent upEvent, float velocity);
	}

	/**
	 * Created once in the constructor and holds the state of the gesture in progress.
	 */
	private final GestureDetector detector;

	public RearGestureDetector(Context context, final OnFlingListener listener) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The larger speed decides the axis, and a tie goes to vertical. For example,
				// velocityX -800 with velocityY 300 calls onFlingLeft with -800.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					return velocityX > 0 ? listener.onFlingRight(e1, e2, velocityX)
							: listener.onFlingLeft(e1, e2, velocityX);
				}
				// A vertical velocity of exactly 0 counts as up.
				return velocityY > 0 ? listener.onFlingDown(e1, e2, velocityY) : listener.onFlingUp(e1, e2, velocityY);
			}
		});
	}

	/**
	 * Takes the event when it comes from the rear touch pad; true when it was taken.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Events from any other source, such as the front screen, are left to the caller.
		if (!event.isFromSource(InputDevice.SOURCE_TOUCHPAD)) {
			return false;
		}
		detector.onTouchEvent(event);
		// Returns true even when the detector saw no gesture, so every touch-pad event is consumed
		// here.
		return true;
	}
}

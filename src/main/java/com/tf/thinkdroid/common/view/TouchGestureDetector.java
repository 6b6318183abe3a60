package com.tf.thinkdroid.common.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Recognizes the gestures of a view's touch events, single-finger ones and pinch scaling, for one
 * listener. A listener that is also a GestureDetector.OnDoubleTapListener hears double taps too.
 */
public class TouchGestureDetector {

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public TouchGestureDetector(Context context, TouchGestureListener listener) {
		gestureDetector = new GestureDetector(context, listener);
		scaleDetector = new ScaleGestureDetector(context, listener);
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		gestureDetector.setOnDoubleTapListener(listener);
	}

	/**
	 * Hands the event to both recognizers; true when either used it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			consumed |= gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}
}

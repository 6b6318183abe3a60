package com.tf.thinkdroid.common.view;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A TouchGestureListener that hears nothing until a subclass overrides what it wants, as
 * GestureDetector.SimpleOnGestureListener does: unused gestures are not consumed, and a pinch is
 * let begin.
 */
public class SimpleGestureListener implements TouchGestureListener {

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}

package com.tf.thinkdroid.common.view;

import android.view.ScaleGestureDetector;

/**
 * A TouchGestureListener that hears nothing until a subclass overrides what it wants, as
 * GestureDetector.SimpleOnGestureListener does: unused gestures are not consumed, and a pinch is
 * let begin.
 */
public class SimpleGestureListener extends GestureListenerAdapter {

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}
}

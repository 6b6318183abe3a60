package com.tf.thinkdroid.recognize;

import android.view.MotionEvent;

/**
 * Sees the touches of a RecognizeView before it draws with them.
 */
public interface RecognizeTouchListener {

	/** Each touch, first: true keeps it from being drawn. */
	boolean onTouch(MotionEvent event);

	/** A move of two or more fingers, which is not drawn. */
	boolean onScroll(MotionEvent event);
}

package com.tf.thinkdroid.recognize;

import android.view.MotionEvent;

/**
 * Hears a double tap on a RecognizeView.
 */
public interface RecognizeDoubleTapListener {

	/** true when the double tap was used: it is then not drawn. */
	boolean onDoubleTap(MotionEvent e);
}

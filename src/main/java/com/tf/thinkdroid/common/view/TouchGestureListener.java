package com.tf.thinkdroid.common.view;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

/**
 * Told the touch gestures TouchGestureDetector recognizes: taps, scrolls, flings, long presses
 * and pinch scaling.
 */
public interface TouchGestureListener extends GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
}

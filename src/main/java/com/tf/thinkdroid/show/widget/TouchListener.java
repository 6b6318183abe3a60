/*
 * Callback pair receiving the motion event at touch start and touch end, each returning a boolean.
 */
package com.tf.thinkdroid.show.widget;

import android.view.MotionEvent;

public interface TouchListener {
	public boolean onTouchStart(MotionEvent ev);
	public boolean onTouchEnd(MotionEvent ev);
}

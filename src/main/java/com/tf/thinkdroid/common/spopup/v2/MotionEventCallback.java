/*
 * Takes a motion event and returns a boolean result for it.
 */
package com.tf.thinkdroid.common.spopup.v2;

import android.view.MotionEvent;

public interface MotionEventCallback {
	
	public boolean callbackMotionEvent(MotionEvent me);

}

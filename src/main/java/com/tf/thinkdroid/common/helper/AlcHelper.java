/*
 * Base class made of empty hooks: every life-cycle method does nothing, and both event methods
 * return false. A screen that forwards its calls here therefore behaves exactly as it would
 * without the helper. Subclasses override only the hooks they need, and the factory chooses which
 * subclass a screen gets.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Follows a document screen's life to run the device's add-on functions (rear-touch gestures,
 * motion). The screen hands it its life-cycle calls and lets it take key and touch events first.
 * This base has no add-on function: it takes no event, and each call leaves the screen as it is.
 */
public class AlcHelper {

	/**
	 * Fixed at construction and visible to subclasses.
	 */
	protected final Activity activity;

	public AlcHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/**
	 * Spelled onDestory; an override has to use the same spelling to be called.
	 */
	public void onDestory() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Returns true when an add-on function took the key event.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// False leaves the key event to the screen's own handling.
		return false;
	}

	/**
	 * Returns true when an add-on function took the touch event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// False leaves the touch event to the screen's own handling.
		return false;
	}
}

package com.tf.thinkdroid.common.widget;

/**
 * Told that the soft keyboard opened over the finder view.
 */
public interface OnKeyboardOpenListener {
	public void onKeyboardOpen();
}

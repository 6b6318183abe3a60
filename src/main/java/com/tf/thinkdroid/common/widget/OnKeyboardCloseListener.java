package com.tf.thinkdroid.common.widget;

/**
 * Told that the soft keyboard over the finder view closed.
 */
public interface OnKeyboardCloseListener {
	public void onKeyboardClose();
}

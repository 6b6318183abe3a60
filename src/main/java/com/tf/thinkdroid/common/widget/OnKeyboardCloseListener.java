package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder's fields lose the focus and the soft keyboard closes.
 */
public interface OnKeyboardCloseListener {
	void onKeyboardClose();
}

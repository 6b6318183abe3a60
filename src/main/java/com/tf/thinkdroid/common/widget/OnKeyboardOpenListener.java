package com.tf.thinkdroid.common.widget;

/**
 * Told when a finder field takes the focus and the soft keyboard opens.
 */
public interface OnKeyboardOpenListener {
	void onKeyboardOpen();
}

package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder's edit fields gain or lose the focus.
 */
public interface FocusChangeListener {
	void onFocusChanged(boolean hasFocus);
}

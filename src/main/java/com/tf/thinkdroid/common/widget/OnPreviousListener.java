package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder's find-previous is asked for.
 */
public interface OnPreviousListener {
	void onPrevious();
}

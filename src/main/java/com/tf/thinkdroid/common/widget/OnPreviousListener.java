package com.tf.thinkdroid.common.widget;

/**
 * Told that the previous match is asked for (the previous button).
 */
public interface OnPreviousListener {
	public void onPrevious();
}

package com.tf.thinkdroid.common.widget;

/**
 * Told that the next match is asked for (the next button, Enter in a field).
 */
public interface OnNextListener {
	public void onNext();
}

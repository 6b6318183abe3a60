package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder's find-next is asked for.
 */
public interface OnNextListener {
	void onNext();
}

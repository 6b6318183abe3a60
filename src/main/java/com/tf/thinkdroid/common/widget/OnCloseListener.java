package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder is closed.
 */
public interface OnCloseListener {
	void onClose();
}

package com.tf.thinkdroid.common.widget;

/**
 * Told that the finder view was closed.
 */
public interface OnCloseListener {
	public void onClose();
}

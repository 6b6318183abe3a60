package com.tf.thinkdroid.common.widget;

/**
 * Told that a search option of the finder view (by its index) was checked or cleared.
 */
public interface OnOptionsListener {
	public void onChangeChecked(int index, boolean checked);
}

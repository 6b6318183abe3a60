package com.tf.thinkdroid.common.widget;

/**
 * Told when one of the finder's option check boxes changes.
 */
public interface OnOptionsListener {
	void onChangeChecked(int index, boolean value);
}

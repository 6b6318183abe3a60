package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder's replace button is pressed.
 */
public interface FindReplaceListener {
	void onReplace();
}

package com.tf.thinkdroid.common.widget;

/**
 * Told when the finder's keyword or replace text changes.
 */
public interface OnKeywordChangeListener {
	void onKeywordChange(CharSequence keyword);

	void onReplaceKeywordChange(CharSequence replaceKeyword);
}

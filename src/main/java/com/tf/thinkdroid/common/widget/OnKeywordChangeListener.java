package com.tf.thinkdroid.common.widget;

/**
 * Told each change of the finder view's keyword and of its replace text.
 */
public interface OnKeywordChangeListener {
	public void onKeywordChange(CharSequence keyword);

	public void onReplaceKeywordChange(CharSequence replaceKeyword);
}

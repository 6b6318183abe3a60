/*
 * An immutable holder of one point size. It has no drawing code, so the run's look comes from the
 * span placed beside it.
 */
package com.tf.thinkdroid.calc.edit.view;

/**
 * Marks a run of shape text with its font size in points (the size drawn is given by an
 * AbsoluteSizeSpan beside it), so that the edited text's format can be read back.
 */
public final class FontSizeSpan {
	public final float size;

	public FontSizeSpan(float size) {
		this.size = size;
	}
}

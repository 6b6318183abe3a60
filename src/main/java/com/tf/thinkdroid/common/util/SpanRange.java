/*
 * Describes one half-open stretch of text and the appearance span that covers it.
 */
package com.tf.thinkdroid.common.util;

import android.text.style.TextAppearanceSpan;

/**
 * A stretch of a styled text with one text appearance (font, style, size and colour): from start
 * to end (exclusive), its appearance span or null where the text has none.
 */
public final class SpanRange {

	public final int start;

	public final int end;

	public final TextAppearanceSpan appearance;

	/**
	 * Package-private, so only code in this package, such as SpanRangeList, builds these.
	 */
	SpanRange(int start, int end, TextAppearanceSpan appearance) {
		this.start = start;
		this.end = end;
		this.appearance = appearance;
	}
}

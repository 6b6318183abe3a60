/*
 * Splits a Spanned text at every boundary of a TextAppearanceSpan into consecutive SpanRange
 * entries. Together the entries cover the whole text with no gaps or overlaps.
 */
package com.tf.thinkdroid.common.util;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.util.ArrayList;

/**
 * Cuts a styled text (as the editors copy it to the clipboard) into the stretches of one text
 * appearance each, in order: every place where an appearance span starts or ends begins a new
 * stretch.
 */
public final class SpanRangeList {

	/** the stretches (SpanRange), from the text's start to its end */
	public final ArrayList ranges = new ArrayList();

	/**
	 * @param text the styled text
	 * @param kind 0 for the text appearance spans (the only kind the editors copy)
	 */
	@SuppressWarnings("unchecked")
	public SpanRangeList(Spanned text, byte kind) {
		// An empty text leaves the list empty.
		int length = text.length();
		int start = 0;
		while (start < length) {
			// Gives the next place after start where such a span begins or ends, or length when
			// there is none; it is always past start, so the loop ends.
			int end = text.nextSpanTransition(start, length, TextAppearanceSpan.class);
			TextAppearanceSpan[] spans = text.getSpans(start, end, TextAppearanceSpan.class);
			// For "abcdef" with one span on 2 to 4, this adds [0,2) with null, [2,4) with the
			// span, and [4,6) with null. Where spans overlap, the last one getSpans returns is
			// kept.
			ranges.add(new SpanRange(start, end, spans.length > 0 ? spans[spans.length - 1] : null));
			start = end;
		}
	}
}

/*
 * Keeps a formatted value's text together with its resolved palette colour, for drawing.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.spreadsheet.doc.format.IndexedColorConstants;
import com.tf.spreadsheet.doc.format.NumberFormatter;

/**
 * A value's text as its number format shows it, with the colour the format names for it
 * ([Red], [Color10]) as a colour of the default palette; 0 when the format names none.
 */
public final class ColoredText {

	private CharSequence text;
	private int color;

	public void setText(NumberFormatter.FormattedValue value) {
		text = value.text;
		// [ColorN] is the palette's entry N - 1
		color = value.color == 0 ? 0 : IndexedColorConstants.DEFAULT_PALETTE[value.color - 1];
	}

	public CharSequence getText() {
		return text;
	}

	public int getColor() {
		return color;
	}
}

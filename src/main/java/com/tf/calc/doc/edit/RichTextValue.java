/*
 * Bundles a text cell's string with its font runs; toString gives only the text, which is what the
 * fill code reads as the value's text.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A text cell's value as a fill reads it: the text and its font runs (null when it has none).
 */
public class RichTextValue {

	public final String text;
	public final ShortPair[] runs;

	public RichTextValue(String _text, ShortPair[] _runs) {
		text = _text;
		runs = _runs;
	}

	@Override
	public String toString() {
		return text;
	}
}

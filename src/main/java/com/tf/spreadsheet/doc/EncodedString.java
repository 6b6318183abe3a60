/*
 * Pairs the decoded text with the width it was stored in; toString yields the bare text.
 */
package com.tf.spreadsheet.doc;

/**
 * Text read from a record as it was stored: 8-bit (compressed) or 16-bit characters.
 */
public class EncodedString {

	public final String text;

	/**
	 * True when the text was stored with two bytes a character.
	 */
	public final boolean unicode;

	public EncodedString(String _text, boolean _unicode) {
		text = _text;
		unicode = _unicode;
	}

	@Override
	public String toString() {
		return text;
	}
}

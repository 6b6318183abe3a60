package com.tf.spreadsheet.doc;

/**
 * A string as a record stores it: the text, its formatting runs (pairs of character position and
 * font index) and the option flags it was stored with (0x01 16-bit characters, 0x04 extended
 * data, 0x08 formatting runs).
 */
public class NameRecord {

	public String text;
	public int[] runs;
	public int attributes;

	public NameRecord(String _text, int[] _runs, int _attributes) {
		text = _text;
		runs = _runs;
		attributes = _attributes;
	}

	@Override
	public String toString() {
		return text;
	}
}

package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A string as a record stores it: the text, its formatting runs (each a character position and
 * a font index) and the option flags it was stored with (0x01 16-bit characters, 0x04 extended
 * data, 0x08 formatting runs).
 */
public class NameRecord {

	public String text;
	public ShortPair[] runs;
	public int attributes;

	public NameRecord(String _text, ShortPair[] _runs, int _attributes) {
		text = _text;
		runs = _runs;
		attributes = _attributes;
	}

	public NameRecord(String _text, int _attributes, ShortPair[] _runs) {
		this(_text, _runs, _attributes);
	}

	@Override
	public String toString() {
		return text;
	}
}

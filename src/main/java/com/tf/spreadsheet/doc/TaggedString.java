/*
 * Holds a stored string with its formatting runs and two marker codes, all set by the constructor
 * but public and changeable afterwards; toString gives only the text, so the object prints as its
 * plain string.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A string as a record stores it with its marks: the text, its formatting runs, and the
 * encoding characters a BIFF virtual path starts with (the type and subtype of the path; -1
 * when absent).
 */
public class TaggedString {

	public String text;
	public ShortPair[] runs;
	public int typeCode;
	public int subTypeCode;

	public TaggedString(String _text, ShortPair[] _runs, int _typeCode, int _subTypeCode) {
		text = _text;
		runs = _runs;
		typeCode = _typeCode;
		subTypeCode = _subTypeCode;
	}

	@Override
	public String toString() {
		return text;
	}
}

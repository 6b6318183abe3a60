/*
 * Holds a string and its formatting runs for writing, with a flag and a plain-part size that both
 * start out absent until a writer sets them.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * A string being written into records that may break it into CONTINUE records: its whole text,
 * its formatting runs, and the flag and plain-part size it carries (-1 when absent).
 */
public class StringExtInfo {

	public String totalString;
	public ShortPair[] pfs;
	/**
	 * The hex literal is the int -1, the marker for absent, and it is also the start value of
	 * plainStringSize.
	 */
	public int flag = 0xFFFFFFFF;
	public int plainStringSize = 0xFFFFFFFF;

	public StringExtInfo(String _totalString, ShortPair[] _pfs) {
		totalString = _totalString;
		pfs = _pfs;
	}
}

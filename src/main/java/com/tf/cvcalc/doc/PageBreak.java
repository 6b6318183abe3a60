package com.tf.cvcalc.doc;

/**
 * A manual page break of a sheet: the row (or column) that starts a new page.
 */
public class PageBreak {

	public final int index;

	public PageBreak(int _index) {
		index = _index;
	}
}

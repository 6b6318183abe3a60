/*
 * Only the index is fixed; min and max start at 0, which means the whole sheet.
 */
package com.tf.cvcalc.doc;

/**
 * A manual page break of a sheet: the row (or column) that starts a new page.
 */
public class PageBreak {

	public final int index;

	/** the first and last row (or column) the break spans; 0 for the whole sheet */
	public int min;
	public int max;

	public PageBreak(int _index) {
		index = _index;
	}
}

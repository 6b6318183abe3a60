package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * What a paste writes from or an undo puts back: a block of cells on a sheet.
 */
public interface RangeTarget {

	/**
	 * The block on its sheet.
	 */
	CellRange getRange();
}

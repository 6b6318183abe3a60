package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Where a pivot table stands on its sheet.
 */
public class PivotLocation {

	private final CellRange range;

	public PivotLocation(CellRange _range) {
		range = _range;
	}

	public final CellRange getRange() {
		return range;
	}
}

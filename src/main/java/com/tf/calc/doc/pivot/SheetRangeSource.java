package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternalReference;

/**
 * A range of a sheet of this book, or of another book (an external reference).
 */
public class SheetRangeSource extends PivotRangeSource {

	public SheetModel sheet;
	public ExternalReference externalReference;
	public final CellRange range;

	public SheetRangeSource(SheetModel _sheet, CellRange _range) {
		sheet = _sheet;
		range = _range;
	}

	public SheetRangeSource(ExternalReference _reference, CellRange _range) {
		externalReference = _reference;
		range = _range;
	}
}

package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.EncodedString;
import com.tf.spreadsheet.doc.ExternalReference;

/**
 * A range of a sheet of this book, or of another book (an external reference).
 */
public class SheetRangeSource extends PivotRangeSource {

	public SheetModel sheet;
	/** the sheet as the file named it, when not resolved yet */
	public String sheetName;
	public ExternalReference externalReference;
	public final CellRange range;

	public SheetRangeSource(SheetModel _sheet, CellRange _range) {
		sheet = _sheet;
		range = _range;
	}

	public SheetRangeSource(EncodedString _sheetName, CellRange _range) {
		sheetName = _sheetName.text;
		range = _range;
	}

	public SheetRangeSource(ExternalReference _reference, CellRange _range) {
		externalReference = _reference;
		range = _range;
	}
}

/*
 * Only narrows the options to a short for the record it extends, so 0x10001 becomes 1.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.spreadsheet.doc.CellRange;

/**
 * An array formula of an editor's sheet: the block it fills, its tokens and its option flags
 * (bit 0: always calculate).
 */
public class ArrayFormula extends ArrayFormulaRecord {

	public ArrayFormula(CalcSheet _sheet, CellRange _range, byte[] _tokens, int _options) {
		super(_sheet, _range, _tokens, (short) _options);
	}
}

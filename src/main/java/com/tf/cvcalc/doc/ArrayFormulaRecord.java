package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An array formula: the block of cells it fills and its parsed tokens, kept once for the block.
 */
public class ArrayFormulaRecord {

	public final CellRange range;
	public byte[] tokens;

	public ArrayFormulaRecord(CellRange _range, byte[] _tokens) {
		range = _range;
		tokens = _tokens;
	}
}

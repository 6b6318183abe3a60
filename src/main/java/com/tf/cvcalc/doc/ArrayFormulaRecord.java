package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * An array formula: the block of cells it fills and its parsed tokens, kept once for the block.
 */
public class ArrayFormulaRecord implements Cloneable, FormulaGroup {

	public final CellRange range;
	public byte[] tokens;

	/** the array record's option flags as the .xls file keeps them (bit 0: always calculate) */
	public short flags;

	public ArrayFormulaRecord(CellRange _range, byte[] _tokens) {
		range = _range;
		tokens = _tokens;
	}

	/**
	 * A copy on a copy of the block, with its own tokens.
	 */
	@Override
	public Object clone() {
		ArrayFormulaRecord copy = new ArrayFormulaRecord(range.copy(), tokens == null ? null : tokens.clone());
		copy.flags = flags;
		return copy;
	}
}

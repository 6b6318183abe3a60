/*
 * Describes one cut-and-paste between sheets. It moves referenced blocks that lie wholly inside
 * the cut cells by the offset between the source and target top-left corners.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

/**
 * Cells cut from a block of one sheet and pasted at a block of another (or the same) sheet: the
 * book's references to the cut cells go with them (see
 * {@link com.tf.calc.doc.CalcDocument#removePastedData}).
 */
public class CutPasteRange {

	public final CalcSheet sourceSheet;
	public final CellRange sourceRange;
	public final CalcSheet targetSheet;
	public final CellRange targetRange;
	/** set when the paste is being undone */
	public final boolean undo;

	public CutPasteRange(CalcSheet _sourceSheet, CellRange _sourceRange, CalcSheet _targetSheet, CellRange _targetRange,
			boolean _undo) {
		sourceSheet = _sourceSheet;
		sourceRange = _sourceRange;
		targetSheet = _targetSheet;
		targetRange = _targetRange;
		undo = _undo;
	}

	/**
	 * Moves a referenced block (first row, first column, last row, last column) lying wholly in
	 * the cut cells to where they were pasted; false for any other block, which stays.
	 */
	public final boolean move(int[] _block) {
		// A block reaching past any edge of the cut range is left untouched, so a reference only
		// partly inside the cut cells keeps its place.
		if (_block[0] < sourceRange.firstRow || _block[2] > sourceRange.lastRow || _block[1] < sourceRange.firstCol
				|| _block[3] > sourceRange.lastCol) {
			return false;
		}
		// The block array is changed in place: with a source starting at row 2, column 1 and large
		// enough to hold the block, and a target at row 10, column 4, {3, 2, 4, 3} becomes {11, 5,
		// 12, 6}.
		int rows = targetRange.firstRow - sourceRange.firstRow;
		int cols = targetRange.firstCol - sourceRange.firstCol;
		_block[0] += rows;
		_block[2] += rows;
		_block[1] += cols;
		_block[3] += cols;
		return true;
	}
}

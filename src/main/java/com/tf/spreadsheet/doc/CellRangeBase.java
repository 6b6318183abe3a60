/*
 * Holds a range as four public bounds that callers read and write directly. Both the constructor
 * and setBounds narrow the columns to short, and setBounds(CellRangeBase) copies another range's
 * bounds into this one.
 */
package com.tf.spreadsheet.doc;

/**
 * The four bounds of a block of cells, all inclusive; columns are held as shorts. These are the one set of names of a
 * range: firstRow, firstCol, lastRow, lastCol.
 */
public class CellRangeBase {

	public int firstRow;
	public short firstCol;
	public int lastRow;
	public short lastCol;

	public CellRangeBase() {
	}

	public CellRangeBase(int _startRow, int _startCol, int _endRow, int _endCol) {
		firstRow = _startRow;
		firstCol = (short) _startCol;
		lastRow = _endRow;
		lastCol = (short) _endCol;
	}

	public final void setBounds(int _startRow, int _startCol, int _endRow, int _endCol) {
		firstRow = _startRow;
		firstCol = (short) _startCol;
		lastRow = _endRow;
		lastCol = (short) _endCol;
	}

	public final void setBounds(CellRangeBase _other) {
		setBounds(_other.firstRow, _other.firstCol, _other.lastRow, _other.lastCol);
	}
}

package com.tf.spreadsheet.doc;

/**
 * The four bounds of a block of cells, all inclusive; columns are held as shorts. These are the one set of names of a
 * range: startRow, startCol, endRow, endCol.
 */
public class CellRangeBase {

	public int startRow;
	public short startCol;
	public int endRow;
	public short endCol;

	public CellRangeBase() {
	}

	public CellRangeBase(int _startRow, int _startCol, int _endRow, int _endCol) {
		startRow = _startRow;
		startCol = (short) _startCol;
		endRow = _endRow;
		endCol = (short) _endCol;
	}

	public final void setBounds(int _startRow, int _startCol, int _endRow, int _endCol) {
		startRow = _startRow;
		startCol = (short) _startCol;
		endRow = _endRow;
		endCol = (short) _endCol;
	}

	public final void setBounds(CellRangeBase _other) {
		setBounds(_other.startRow, _other.startCol, _other.endRow, _other.endCol);
	}
}

package com.tf.cvcalc.doc;

/**
 * Where a shape stands on a sheet: the cell of its top-left corner (firstRow, firstCol) and of
 * its bottom-right corner (lastRow, lastCol), each with an offset into that cell, in 1/1024 of
 * the cell's width for columns and 1/256 of its height for rows. One set of names, the same as
 * CellRange's.
 */
public class AnchorBounds implements Cloneable {

	public int firstRow;
	public int firstCol;
	public int lastRow;
	public int lastCol;
	public int firstRowOffset;
	public int firstColOffset;
	public int lastRowOffset;
	public int lastColOffset;

	public AnchorBounds() {
	}

	/**
	 * Corners given row, row offset, column, column offset, first corner then last.
	 */
	public AnchorBounds(int _firstRow, int _firstRowOffset, int _firstCol, int _firstColOffset, int _lastRow,
			int _lastRowOffset, int _lastCol, int _lastColOffset) {
		firstCol = _firstCol;
		firstColOffset = _firstColOffset;
		firstRow = _firstRow;
		firstRowOffset = _firstRowOffset;
		lastCol = _lastCol;
		lastColOffset = _lastColOffset;
		lastRow = _lastRow;
		lastRowOffset = _lastRowOffset;
	}

	/**
	 * A corner's place along one axis as one number, in the offset's units from the sheet's
	 * start: index * 256 + offset for a row (isRow), index * 1024 + offset for a column. Places
	 * so made compare as the corners lie, whatever the cells' sizes.
	 */
	public static int toPosition(int _index, int _offset, boolean _isRow) {
		return _index * (_isRow ? 256 : 1024) + _offset;
	}

	public AnchorBounds copy() {
		return new AnchorBounds(firstRow, firstRowOffset, firstCol, firstColOffset, lastRow, lastRowOffset, lastCol,
				lastColOffset);
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object _obj) {
		if (!(_obj instanceof AnchorBounds)) {
			return false;
		}
		AnchorBounds a = (AnchorBounds) _obj;
		return a.firstRow == firstRow && a.firstCol == firstCol && a.lastRow == lastRow && a.lastCol == lastCol
				&& a.firstRowOffset == firstRowOffset && a.firstColOffset == firstColOffset
				&& a.lastRowOffset == lastRowOffset && a.lastColOffset == lastColOffset;
	}

	@Override
	public int hashCode() {
		return ((firstRow * 31 + firstCol) * 31 + lastRow) * 31 + lastCol;
	}
}

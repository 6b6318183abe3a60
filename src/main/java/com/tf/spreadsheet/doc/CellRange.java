package com.tf.spreadsheet.doc;

/**
 * A rectangular block of cells, bounds inclusive.
 */
public class CellRange extends CellRangeBase implements Cloneable {

	public CellRange() {
	}

	public CellRange(int _startRow, int _startCol, int _endRow, int _endCol) {
		super(_startRow, _startCol, _endRow, _endCol);
	}

	public CellRange(CellRangeBase _other) {
		super(_other.startRow, _other.startCol, _other.endRow, _other.endCol);
	}

	public final int getRowCount() {
		return endRow - startRow + 1;
	}

	public final int getColumnCount() {
		return endCol - startCol + 1;
	}

	public final int getRowSpan() {
		return getRowCount();
	}

	public final int getColumnSpan() {
		return getColumnCount();
	}

	public final int getWidth() {
		return getColumnCount();
	}

	public final int getHeight() {
		return getRowCount();
	}

	public final void setStartRow(int _row) {
		startRow = _row;
	}

	public final void setStartCol(int _col) {
		startCol = (short) _col;
	}

	public final void setEndRow(int _row) {
		endRow = _row;
	}

	public final void setEndCol(int _col) {
		endCol = (short) _col;
	}

	public final void setLastRow(int _row) {
		endRow = _row;
	}

	public final void setLastColumn(int _col) {
		endCol = (short) _col;
	}

	public final void setRows(int _startRow, int _endRow) {
		startRow = _startRow;
		endRow = _endRow;
	}

	public final void setColumns(int _startCol, int _endCol) {
		startCol = (short) _startCol;
		endCol = (short) _endCol;
	}

	public final boolean isSingleCell() {
		return startRow == endRow && startCol == endCol;
	}

	/**
	 * A range is empty when its end lies before its start.
	 */
	public final boolean isEmpty() {
		return endRow < startRow || endCol < startCol;
	}

	public final boolean containsCell(int _row, int _col) {
		return _row >= startRow && _row <= endRow && _col >= startCol && _col <= endCol;
	}

	public final boolean contains(int _row, int _col) {
		return containsCell(_row, _col);
	}

	public final boolean contains(CellRangeBase _other) {
		return _other != null && _other.startRow >= startRow && _other.endRow <= endRow
				&& _other.startCol >= startCol && _other.endCol <= endCol;
	}

	public final boolean overlaps(CellRangeBase _other) {
		return _other != null && _other.startRow <= endRow && _other.endRow >= startRow
				&& _other.startCol <= endCol && _other.endCol >= startCol;
	}

	public final boolean intersects(int _startRow, int _startCol, int _endRow, int _endCol) {
		return _startRow <= endRow && _endRow >= startRow && _startCol <= endCol && _endCol >= startCol;
	}

	/**
	 * True when this range is exactly one of the sheet's merged ranges.
	 */
	public final boolean isMergedCell(SpreadsheetSheet _sheet) {
		return _sheet.mergedCells.indexOfRange(this) >= 0;
	}

	/**
	 * True when a merged range this range overlaps reaches past its columns, so the range cuts
	 * the merged cell across columns.
	 */
	public final boolean spansMergedColumns(SpreadsheetSheet _sheet) {
		CellRange[] merged = _sheet.mergedCells.findOverlapping(this);
		for (int i = 0; merged != null && i < merged.length; i++) {
			CellRange m = merged[i];
			if (m.startCol < startCol || m.endCol > endCol) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a merged range this range overlaps reaches past its rows.
	 */
	public final boolean spansMergedRows(SpreadsheetSheet _sheet) {
		CellRange[] merged = _sheet.mergedCells.findOverlapping(this);
		for (int i = 0; merged != null && i < merged.length; i++) {
			CellRange m = merged[i];
			if (m.startRow < startRow || m.endRow > endRow) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when both ranges cover the same cells.
	 */
	public final boolean coincides(CellRangeBase _other) {
		return _other != null && startRow == _other.startRow && endRow == _other.endRow
				&& startCol == _other.startCol && endCol == _other.endCol;
	}

	public final boolean isSameRows(CellRangeBase _other) {
		return startRow == _other.startRow && endRow == _other.endRow;
	}

	public final boolean isSameColumns(CellRangeBase _other) {
		return startCol == _other.startCol && endCol == _other.endCol;
	}

	/**
	 * True when the location is this range's top-left cell.
	 */
	public final boolean matches(CellLocation _location) {
		return _location != null && startRow == _location.row && startCol == _location.col;
	}

	/**
	 * True when the location is any cell of this range.
	 */
	public final boolean matchesAny(CellLocation _location) {
		return _location != null && containsCell(_location.row, _location.col);
	}

	/**
	 * Grows this range to cover the other as well.
	 */
	public final void include(CellRangeBase _other) {
		startRow = Math.min(startRow, _other.startRow);
		startCol = (short) Math.min(startCol, _other.startCol);
		endRow = Math.max(endRow, _other.endRow);
		endCol = (short) Math.max(endCol, _other.endCol);
	}

	/**
	 * The smallest range covering this one and the other.
	 */
	public final CellRange union(CellRangeBase _other) {
		CellRange result = copy();
		result.include(_other);
		return result;
	}

	/**
	 * Sets this range to the cells the two ranges share; false, leaving this range unchanged,
	 * when they share none.
	 */
	public final boolean setIntersection(CellRange _a, CellRange _b) {
		if (!_a.overlaps(_b)) {
			return false;
		}
		setBounds(Math.max(_a.startRow, _b.startRow), Math.max(_a.startCol, _b.startCol),
				Math.min(_a.endRow, _b.endRow), Math.min(_a.endCol, _b.endCol));
		return true;
	}

	/**
	 * Puts start before end on both axes.
	 */
	public final CellRange normalize() {
		if (startRow > endRow) {
			int t = startRow;
			startRow = endRow;
			endRow = t;
		}
		if (startCol > endCol) {
			short t = startCol;
			startCol = endCol;
			endCol = t;
		}
		return this;
	}

	public final void shift(int _rows, int _cols) {
		startRow += _rows;
		endRow += _rows;
		startCol = (short) (startCol + _cols);
		endCol = (short) (endCol + _cols);
	}

	public final void moveTo(int _row, int _col) {
		shift(_row - startRow, _col - startCol);
	}

	public CellRange copy() {
		return new CellRange(startRow, startCol, endRow, endCol);
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object _obj) {
		if (!(_obj instanceof CellRangeBase)) {
			return false;
		}
		return coincides((CellRangeBase) _obj);
	}

	@Override
	public int hashCode() {
		return ((startRow * 31 + startCol) * 31 + endRow) * 31 + endCol;
	}

	@Override
	public String toString() {
		return "[" + startRow + "," + startCol + ":" + endRow + "," + endCol + "]";
	}
}

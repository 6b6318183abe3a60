/*
 * Adds counts, tests and edits to the bounds held in CellRangeBase: firstRow and lastRow as ints,
 * firstCol and lastCol as shorts. Every setter casts columns to short, and sheet-limit checks read
 * the book's grid limits. copy is the one method subclasses override, and union and clone go
 * through it so a subclass keeps its own fields.
 */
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
		// Copies the other range's bounds, not its type or any sheets it carries.
		super(_other.firstRow, _other.firstCol, _other.lastRow, _other.lastCol);
	}

	public final int getRowCount() {
		// Both bounds count: rows 3 to 7 give 5.
		return lastRow - firstRow + 1;
	}

	public final int getColumnCount() {
		return lastCol - firstCol + 1;
	}

	public final int getRowSpan() {
		return getRowCount();
	}

	public final int getColumnSpan() {
		return getColumnCount();
	}

	/**
	 * The number of cells the range covers.
	 */
	public final int getSpanCount() {
		// Multiplied as a long and capped: 1048576 rows by 16384 columns is 17179869184 cells, so
		// Integer.MAX_VALUE is returned.
		return (int) Math.min((long) getRowCount() * getColumnCount(), Integer.MAX_VALUE);
	}

	public final int getWidth() {
		return getColumnCount();
	}

	public final int getHeight() {
		return getRowCount();
	}

	public final void setStartRow(int _row) {
		firstRow = _row;
	}

	public final void setStartCol(int _col) {
		// Columns are kept as shorts, so the value is cast; a column above 32767 does not fit.
		firstCol = (short) _col;
	}

	public final void setEndRow(int _row) {
		lastRow = _row;
	}

	public final void setEndCol(int _col) {
		lastCol = (short) _col;
	}

	public final void setLastRow(int _row) {
		lastRow = _row;
	}

	public final void setLastColumn(int _col) {
		lastCol = (short) _col;
	}

	public final void setRows(int _startRow, int _endRow) {
		firstRow = _startRow;
		lastRow = _endRow;
	}

	public final void setColumns(int _startCol, int _endCol) {
		firstCol = (short) _startCol;
		lastCol = (short) _endCol;
	}

	/**
	 * Moves the range, keeping its size, so that its top-left cell is at the row and column.
	 */
	public final void setTopLeft(int _row, int _col) {
		// Example: [2,3:5,4] moved to row 10, column 0 becomes [10,0:13,1].
		int rows = lastRow - firstRow;
		int cols = lastCol - firstCol;
		firstRow = _row;
		firstCol = (short) _col;
		lastRow = _row + rows;
		lastCol = (short) (_col + cols);
	}

	public final boolean isSingleCell() {
		return firstRow == lastRow && firstCol == lastCol;
	}

	/**
	 * A range is empty when its end lies before its start.
	 */
	public final boolean isEmpty() {
		// A reversed range counts as empty; normalize turns it the right way.
		return lastRow < firstRow || lastCol < firstCol;
	}

	public final boolean containsCell(int _row, int _col) {
		return _row >= firstRow && _row <= lastRow && _col >= firstCol && _col <= lastCol;
	}

	public final boolean contains(int _row, int _col) {
		return containsCell(_row, _col);
	}

	public final boolean contains(CellRangeBase _other) {
		// Null is contained in nothing; a range with the same bounds is contained.
		return _other != null && _other.firstRow >= firstRow && _other.lastRow <= lastRow
				&& _other.firstCol >= firstCol && _other.lastCol <= lastCol;
	}

	public final boolean overlaps(CellRangeBase _other) {
		// Ranges that only touch along one row or column count as overlapping, e.g. rows 0 to 5
		// and rows 5 to 9.
		return _other != null && _other.firstRow <= lastRow && _other.lastRow >= firstRow
				&& _other.firstCol <= lastCol && _other.lastCol >= firstCol;
	}

	public final boolean intersects(int _startRow, int _startCol, int _endRow, int _endCol) {
		return _startRow <= lastRow && _endRow >= firstRow && _startCol <= lastCol && _endCol >= firstCol;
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
		// Example: a range over columns 2 to 4 and a merged range over columns 3 to 6 give true; a
		// null result counts as no merged ranges.
		CellRange[] merged = _sheet.mergedCells.findOverlapping(this);
		for (int i = 0; merged != null && i < merged.length; i++) {
			CellRange m = merged[i];
			if (m.firstCol < firstCol || m.lastCol > lastCol) {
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
			if (m.firstRow < firstRow || m.lastRow > lastRow) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the range runs over all the rows the book's sheets can have.
	 */
	public final boolean isEntireColumn(Workbook2 _book) {
		// A last row past the limit still counts as reaching the whole column.
		return firstRow == 0 && lastRow >= _book.getGridLimits().getMaxRow();
	}

	/**
	 * True when the range runs over all the columns the book's sheets can have.
	 */
	public final boolean isEntireRow(Workbook2 _book) {
		return firstCol == 0 && lastCol >= _book.getGridLimits().getMaxCol();
	}

	/**
	 * True when the range runs over all of the rows _first to _last.
	 */
	public final boolean containsRows(int _first, int _last) {
		// Example: a range over rows 2 to 9 contains rows 3 to 5 but not rows 1 to 5.
		return firstRow <= _first && lastRow >= _last;
	}

	/**
	 * True when the range runs over all of the columns _first to _last.
	 */
	public final boolean containsColumns(int _first, int _last) {
		return firstCol <= _first && lastCol >= _last;
	}

	/**
	 * True when the range runs over all of the other range's columns, so that rows taken out of
	 * the other range only shorten it.
	 */
	public final boolean isColumnOverlap(CellRangeBase _other) {
		return containsColumns(_other.firstCol, _other.lastCol);
	}

	/**
	 * True when the range runs over all of the other range's rows, so that columns taken out of
	 * the other range only narrow it.
	 */
	public final boolean isRowOverlap(CellRangeBase _other) {
		return containsRows(_other.firstRow, _other.lastRow);
	}

	/**
	 * True when the range shares a row with rows _first to _last.
	 */
	public final boolean overlapsRows(int _first, int _last) {
		// Example: rows 4 to 8 share rows with 8 to 12 but not with 9 to 12.
		return firstRow <= _last && lastRow >= _first;
	}

	/**
	 * True when the range reaches past the last row or column the sheet can have.
	 */
	public final boolean exceedsSheet(SpreadsheetSheet _sheet) {
		GridLimits limits = _sheet.getBook().getGridLimits();
		return lastRow > limits.getMaxRow() || lastCol > limits.getMaxCol();
	}

	/**
	 * Cuts the range back to the rows and columns the sheet can have.
	 */
	public final void clampTo(SpreadsheetSheet _sheet) {
		GridLimits limits = _sheet.getBook().getGridLimits();
		// Only the last bounds are cut; a range that lies wholly past the limit ends with its last
		// bound before its first, which isEmpty reports.
		lastRow = Math.min(lastRow, limits.getMaxRow());
		lastCol = (short) Math.min(lastCol, limits.getMaxCol());
	}

	/**
	 * True when both ranges cover the same cells.
	 */
	public final boolean coincides(CellRangeBase _other) {
		return _other != null && firstRow == _other.firstRow && lastRow == _other.lastRow
				&& firstCol == _other.firstCol && lastCol == _other.lastCol;
	}

	public final boolean isSameRows(CellRangeBase _other) {
		return firstRow == _other.firstRow && lastRow == _other.lastRow;
	}

	public final boolean isSameColumns(CellRangeBase _other) {
		return firstCol == _other.firstCol && lastCol == _other.lastCol;
	}

	/**
	 * True when the location is this range's top-left cell.
	 */
	public final boolean matches(CellLocation _location) {
		// Only the top-left corner is compared, so any other cell of the range does not match.
		return _location != null && firstRow == _location.row && firstCol == _location.col;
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
		// Both ranges are taken as they are; an empty range still pulls the bounds out to its
		// corners.
		firstRow = Math.min(firstRow, _other.firstRow);
		firstCol = (short) Math.min(firstCol, _other.firstCol);
		lastRow = Math.max(lastRow, _other.lastRow);
		lastCol = (short) Math.max(lastCol, _other.lastCol);
	}

	/**
	 * The smallest range covering this one and the other.
	 */
	public final CellRange union(CellRangeBase _other) {
		// Goes through copy, so a position's union keeps its sheets and this range is not changed.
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
		// Example: [0,0:5,5] and [3,2:8,9] give [3,2:5,5].
		setBounds(Math.max(_a.firstRow, _b.firstRow), Math.max(_a.firstCol, _b.firstCol),
				Math.min(_a.lastRow, _b.lastRow), Math.min(_a.lastCol, _b.lastCol));
		return true;
	}

	/**
	 * Puts start before end on both axes.
	 */
	public final CellRange normalize() {
		// Example: [5,4:2,1] becomes [2,1:5,4]; this range itself is changed and returned, so
		// calls can be chained.
		if (firstRow > lastRow) {
			int t = firstRow;
			firstRow = lastRow;
			lastRow = t;
		}
		if (firstCol > lastCol) {
			short t = firstCol;
			firstCol = lastCol;
			lastCol = t;
		}
		return this;
	}

	public final void shift(int _rows, int _cols) {
		firstRow += _rows;
		lastRow += _rows;
		// The column sum is cast back to short, like every other column write.
		firstCol = (short) (firstCol + _cols);
		lastCol = (short) (lastCol + _cols);
	}

	public final void moveTo(int _row, int _col) {
		// Keeps the size, e.g. [2,2:4,5] moved to row 0, column 0 becomes [0,0:2,3].
		shift(_row - firstRow, _col - firstCol);
	}

	public CellRange copy() {
		return new CellRange(firstRow, firstCol, lastRow, lastCol);
	}

	@Override
	public Object clone() {
		// Built with copy, not Object.clone, so a position's clone keeps its sheets.
		return copy();
	}

	@Override
	public boolean equals(Object _obj) {
		// Any CellRangeBase is accepted and only the bounds are compared; sheets are ignored when
		// this is a plain range.
		if (!(_obj instanceof CellRangeBase)) {
			return false;
		}
		return coincides((CellRangeBase) _obj);
	}

	@Override
	public int hashCode() {
		// Mixes all four bounds, so a range and its reversed form hash differently.
		return ((firstRow * 31 + firstCol) * 31 + lastRow) * 31 + lastCol;
	}

	@Override
	public String toString() {
		// Example: rows 1 to 3, columns 2 to 4 print as [1,2:3,4].
		return "[" + firstRow + "," + firstCol + ":" + lastRow + "," + lastCol + "]";
	}

	/**
	 * This range on the book's active sheet (the one being edited), as a reference naming its
	 * sheet.
	 */
	public final CellPosition toBookRange(Workbook2 _book) {
		// The sheet is whichever one is active when this is called, and it is set as both first
		// and last sheet.
		return new CellPosition(_book.getActiveSheetIndex(), firstRow, firstCol, lastRow, lastCol);
	}
}

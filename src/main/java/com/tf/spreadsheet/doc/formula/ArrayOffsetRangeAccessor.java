/*
 * Walks a rectangular part of an array column by column, passing each item through filter, with
 * span 0 since no sheet stands behind it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A block of a two-dimensional array, column after column.
 */
final class ArrayOffsetRangeAccessor extends IgnoreErrorsRangeAccessor {

	private final Object[][] array;
	private final int startRow;
	private final int rowCount;
	private final int startColumn;
	private final int columnCount;

	ArrayOffsetRangeAccessor(RangeValues _owner, Object[][] _array, int _startRow, int _rowCount, int _startColumn,
			int _columnCount) {
		super(_owner, (byte) 0);
		array = _array;
		startRow = _startRow;
		rowCount = _rowCount;
		startColumn = _startColumn;
		columnCount = _columnCount;
	}

	@Override
	public int count() {
		return rowCount * columnCount;
	}

	@Override
	public Object valueAt(int _index) {
		// Index modulo rowCount picks the row and the quotient picks the column. With rowCount 3,
		// indexes 0 to 2 fill the first column, and index 4 is row startRow + 1, column
		// startColumn + 1.
		return filter(array[startRow + _index % rowCount][startColumn + _index / rowCount]);
	}
}

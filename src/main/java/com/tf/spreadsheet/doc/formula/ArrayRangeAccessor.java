/*
 * Walks a rectangular part of an array row by row, passing each item through filter, with span 0
 * since no sheet stands behind it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A block of a two-dimensional array, row after row.
 */
final class ArrayRangeAccessor extends IgnoreErrorsRangeAccessor {

	private final Object[][] array;
	private final int startRow;
	private final int rowCount;
	private final int startColumn;
	private final int columnCount;

	ArrayRangeAccessor(RangeValues _owner, Object[][] _array, int _startRow, int _rowCount, int _startColumn,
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
		// The quotient by columnCount picks the row and the remainder picks the column. With
		// columnCount 3, index 4 is row startRow + 1, column startColumn + 1.
		return filter(array[startRow + _index / columnCount][startColumn + _index % columnCount]);
	}
}

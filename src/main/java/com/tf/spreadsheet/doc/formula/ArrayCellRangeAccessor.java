/*
 * Reads rowCount items down one array column, starting at startRow, each passed through the
 * inherited filter; it has no sheet, so its span is 0.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Part of one column (columnIndex) of an array, rows startRow on.
 */
final class ArrayCellRangeAccessor extends IgnoreErrorsRangeAccessor {

	private final Object[][] array;
	private final int startRow;
	private final int rowCount;
	private final int columnIndex;

	ArrayCellRangeAccessor(RangeValues _owner, Object[][] _array, int _startRow, int _rowCount, int _startColumn,
			int _columnCount, int _columnIndex) {
		super(_owner, (byte) 0);
		array = _array;
		startRow = _startRow;
		rowCount = _rowCount;
		columnIndex = _columnIndex;
	}

	@Override
	public int count() {
		return rowCount;
	}

	@Override
	public Object valueAt(int _index) {
		// Item i is array[startRow + i][columnIndex], so with startRow 2, item 0 comes from row 2.
		return filter(array[startRow + _index][columnIndex]);
	}
}

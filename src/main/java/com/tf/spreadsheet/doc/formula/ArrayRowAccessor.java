/*
 * Gives columnCount items of one array row from startColumn on, each through filter; item i is
 * row[startColumn + i], so with startColumn 2, item 0 is row[2].
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Part of one row of an array.
 */
final class ArrayRowAccessor extends IgnoreErrorsRangeAccessor {

	private final Object[] row;
	private final int startColumn;
	private final int columnCount;

	ArrayRowAccessor(RangeValues _owner, Object[] _row, int _startColumn, int _columnCount) {
		super(_owner, (byte) 0);
		row = _row;
		startColumn = _startColumn;
		columnCount = _columnCount;
	}

	@Override
	public int count() {
		return columnCount;
	}

	@Override
	public Object valueAt(int _index) {
		return filter(row[startColumn + _index]);
	}
}

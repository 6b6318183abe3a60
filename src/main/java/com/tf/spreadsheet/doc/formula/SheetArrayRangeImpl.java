/*
 * Backs a holder with a rectangular Object[][] indexed by row and then column. A row or column run
 * is built by giving RangeValues the same array and the bounds of the block wanted. subRange makes
 * a new instance over a block cut out of the array.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The values of a FormulaValueHolder given as an array of rows.
 */
final class SheetArrayRangeImpl implements SheetViewState {

	final FormulaValueHolder holder;

	private final Object[][] array;

	SheetArrayRangeImpl(FormulaValueHolder calc, Object[][] array) {
		holder = calc;
		this.array = array;
	}

	@Override
	public final Object getValue(int x, int y) {
		return array[x][y];
	}

	@Override
	public final int getRowCount() {
		return array.length;
	}

	@Override
	public final int getColumnCount() {
		// The width is read from the first row, so all rows are taken to be the same length; an
		// empty array has width 0.
		return array.length == 0 ? 0 : array[0].length;
	}

	@Override
	public final RangeValues getRange(int index, boolean byRow) {
		if (byRow) {
			// A row is asked for as the block that starts at row index, one row high and every
			// column wide; the column case below mirrors it, with all rows and one column at
			// index.
			return new RangeValues(array, index, 1, 0, getColumnCount(), true);
		} else {
			return new RangeValues(array, 0, getRowCount(), index, 1, true);
		}
	}

	@Override
	public final RangeValues getAllRange(boolean byRow) {
		return new RangeValues(array, 0, getRowCount(), 0, getColumnCount(), byRow);
	}

	@Override
	public final SheetViewState subRange(int start, int length, boolean byRow) {
		Object[][] sub;
		if (byRow) {
			// Row cut: the new outer array holds the same row arrays rather than copies, so rows
			// start to start+length-1 are shared with this block.
			sub = new Object[length][];
			System.arraycopy(array, start, sub, 0, length);
		} else {
			// Column cut: each row is copied into a new row of length cells taken from column
			// start; for example, start 1 and length 2 keep columns 1 and 2.
			sub = new Object[array.length][length];
			for (int i = 0; i < array.length; i++) {
				System.arraycopy(array[i], start, sub[i], 0, length);
			}
		}
		return new SheetArrayRangeImpl(holder, sub);
	}

	@Override
	public final Object toSheetArray() {
		return array;
	}
}

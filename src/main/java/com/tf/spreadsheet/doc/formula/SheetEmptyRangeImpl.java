/*
 * Holds no cells: both sizes are 0, every read by position throws, row and column runs are empty
 * RangeValues, and subRange returns this same object whatever the bounds.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A FormulaValueHolder with no values.
 */
final class SheetEmptyRangeImpl implements SheetViewState {

	final FormulaValueHolder holder;

	private final byte span;

	SheetEmptyRangeImpl(FormulaValueHolder calc, byte span) {
		holder = calc;
		this.span = span;
	}

	@Override
	public final Object getValue(int x, int y) {
		throw new IndexOutOfBoundsException(x + "," + y);
	}

	@Override
	public final int getRowCount() {
		return 0;
	}

	@Override
	public final int getColumnCount() {
		return 0;
	}

	@Override
	public final RangeValues getRange(int index, boolean byRow) {
		return new RangeValues();
	}

	@Override
	public final RangeValues getAllRange(boolean byRow) {
		return new RangeValues();
	}

	@Override
	public final SheetViewState subRange(int start, int length, boolean byRow) {
		return this;
	}

	@Override
	public final Object toSheetArray() {
		// Builds a new 0 by 0 array on every call; no array is shared between calls.
		return new Object[0][0];
	}
}

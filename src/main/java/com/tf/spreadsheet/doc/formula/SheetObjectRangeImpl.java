/*
 * Treats one value as a 1 by 1 block. Only position 0,0 reads it, and any row or column run is
 * that value alone. subRange keeps the same object because no smaller block exists.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A FormulaValueHolder of one value: one row and one column.
 */
final class SheetObjectRangeImpl implements SheetViewState {

	final FormulaValueHolder holder;

	private final Object value;

	SheetObjectRangeImpl(FormulaValueHolder calc, Object value) {
		holder = calc;
		this.value = value;
	}

	@Override
	public final Object getValue(int x, int y) {
		if (x != 0 || y != 0) {
			throw new IndexOutOfBoundsException(x + "," + y);
		}
		return value;
	}

	@Override
	public final int getRowCount() {
		return 1;
	}

	@Override
	public final int getColumnCount() {
		return 1;
	}

	@Override
	public final RangeValues getRange(int index, boolean byRow) {
		return new RangeValues(value);
	}

	@Override
	public final RangeValues getAllRange(boolean byRow) {
		return new RangeValues(value);
	}

	@Override
	public final SheetViewState subRange(int start, int length, boolean byRow) {
		return this;
	}

	@Override
	public final Object toSheetArray() {
		// The value is returned bare, not wrapped in an array, so callers get the single value
		// itself as the formula value.
		return value;
	}
}

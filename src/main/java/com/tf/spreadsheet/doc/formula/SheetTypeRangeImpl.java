package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A FormulaValueHolder the size of a range whose every value is one error code.
 */
final class SheetTypeRangeImpl implements SheetViewState {

	/**
	 * Stands for a block of rows by columns in which every cell holds the same error code, and
	 * stores no cells. Reads build a new ErrorCodes each time, runs become RangeValues built from
	 * the code and a length, and subRange changes only the size.
	 */
	final FormulaValueHolder holder;

	private final byte code;
	private final int rowCount;
	private final int columnCount;

	SheetTypeRangeImpl(FormulaValueHolder calc, byte code, CellRange range) {
		this(calc, code, range.getRowCount(), range.getColumnCount());
	}

	private SheetTypeRangeImpl(FormulaValueHolder calc, byte code, int rowCount, int columnCount) {
		holder = calc;
		this.code = code;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	@Override
	public final Object getValue(int x, int y) {
		return new ErrorCodes(code);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	@Override
	public final int getColumnCount() {
		return columnCount;
	}

	@Override
	public final RangeValues getRange(int index, boolean byRow) {
		// A row run is as long as the width and a column run as long as the height; a 3 by 4 block
		// gives 4 by row and 3 by column.
		return new RangeValues(code, byRow ? columnCount : rowCount);
	}

	@Override
	public final RangeValues getAllRange(boolean byRow) {
		return new RangeValues(code, rowCount * columnCount);
	}

	@Override
	public final SheetViewState subRange(int start, int length, boolean byRow) {
		// A cut by row keeps the width and sets the height to length; a cut by column does the
		// reverse. start does not matter because every cell is alike.
		return byRow ? new SheetTypeRangeImpl(holder, code, length, columnCount)
				: new SheetTypeRangeImpl(holder, code, rowCount, length);
	}

	@Override
	public final Object toSheetArray() {
		// Each cell gets its own new ErrorCodes; a 2 by 3 block builds six.
		Object[][] array = new Object[rowCount][columnCount];
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				array[i][j] = new ErrorCodes(code);
			}
		}
		return array;
	}
}

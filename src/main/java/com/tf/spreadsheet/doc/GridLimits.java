package com.tf.spreadsheet.doc;

/**
 * The largest row and column index a sheet of the book can use (xls: 65535 rows, 255 columns;
 * xlsx: 1048575 rows, 16383 columns).
 */
public class GridLimits {

	public static final GridLimits XLS = new GridLimits(65535, 255);
	public static final GridLimits XLSX = new GridLimits(1048575, 16383);

	private final int maxRow;
	private final int maxCol;

	public GridLimits(int _maxRow, int _maxCol) {
		maxRow = _maxRow;
		maxCol = _maxCol;
	}

	public final int getMaxRow() {
		return maxRow;
	}

	public final int getMaxCol() {
		return maxCol;
	}
}

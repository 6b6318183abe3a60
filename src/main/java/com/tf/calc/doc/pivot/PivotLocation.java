package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Where a pivot table stands on its sheet, and its areas: the header row at its top (the data
 * caption, the row fields' buttons), under it the column area (the column fields' buttons, then
 * the column items) when there are column fields, the row items down its first columns, the page
 * fields above it (PivotArea).
 */
public class PivotLocation {

	private final CellRange range;
	/** the table the location is of */
	PivotTableModel table;

	public PivotLocation(CellRange _range) {
		range = _range;
	}

	public final CellRange getRange() {
		return range;
	}

	/**
	 * The header row of the table.
	 */
	public final CellRange getPageRange() {
		return new CellRange(range.firstRow, range.firstCol, range.firstRow, range.lastCol);
	}

	/**
	 * The column fields' buttons and, in the row under them, the column items: right of the row
	 * items.
	 */
	public final CellRange getColumnRange() {
		return new CellRange(range.firstRow, firstDataColumn(), range.firstRow + 1, range.lastCol);
	}

	/**
	 * The row items, from the first data row down.
	 */
	public final CellRange getRowRange() {
		int first = range.firstRow + (table.columnAxis.getFieldCount() != 0 ? 2 : 1);
		return new CellRange(first, range.firstCol, Math.max(first, range.lastRow), firstDataColumn() - 1);
	}

	private int firstDataColumn() {
		return range.firstCol + Math.max(1, table.rowAxis.getFieldCount());
	}

	/**
	 * The rows of the page fields (one each).
	 */
	public final int getRowCount() {
		return table.pageFields.getFieldCount();
	}

	/**
	 * The columns of the page fields: all stand in one.
	 */
	public final int getColCount() {
		return table.pageFields.getFieldCount() == 0 ? 0 : 1;
	}
}

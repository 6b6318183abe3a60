/*
 * Works out the cells a pivot table covers, starting from its top-left range and the table's field
 * and item counts. The data area's top-left is offset from range by the caption row, one row per
 * column field and one column per row field. Its size comes from lineCount, which prefers saved
 * line items and otherwise counts the item combinations PivotTableModel computes, plus a grand
 * total line. The header ranges are derived from the data range. Only a location made with a table
 * can answer these, since every method except getRange reads table.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Where a pivot table stands on its sheet, and the areas its layout takes from there: the page
 * fields above it (one a row, in one column), then a row with the data caption and the column
 * fields' buttons, a row for each column field's items, the row fields' buttons in the last of
 * those rows, the row items down the left and the data to their right. An axis without line
 * items saved shows its item combinations, and a grand total line when the table shows one
 * (the rows' grand total line is the column grand totals' of SXVIEW, and the other way round).
 */
public class PivotLocation {

	private final CellRange range;
	private final PivotTableModel table;

	public PivotLocation(CellRange _range) {
		this(_range, null);
	}

	public PivotLocation(CellRange _range, PivotTableModel _table) {
		range = _range;
		table = _table;
	}

	public final CellRange getRange() {
		return range;
	}

	/** The rows the page fields take above the table. */
	public final int getRowPageCount() {
		return table.pageFields.getFieldCount();
	}

	/** The columns the page fields take: one when there are any. */
	public final int getColPageCount() {
		// One column whatever the number of page fields: they stack in a single column, one per
		// row.
		return table.pageFields.getFieldCount() == 0 ? 0 : 1;
	}

	/** The data area: right of the row items, below the column items. */
	public final CellRange getDataRange() {
		// One caption row plus one row per column field: a range starting at row 5 with one column
		// field puts the data at row 7; with two row fields and a start at column 2, it starts at
		// column 4.
		int firstRow = range.firstRow + 1 + table.columnAxis.getFieldCount();
		int firstCol = range.firstCol + table.rowAxis.getFieldCount();
		// Each count is at least 1, so the range always spans at least one cell.
		return new CellRange(firstRow, firstCol, firstRow + lineCount(table.rowAxis, 0) - 1,
				firstCol + lineCount(table.columnAxis, 1) - 1);
	}

	/** The column header: the caption row and the column items' rows, above the data. */
	public final CellRange getColHeader() {
		CellRange data = getDataRange();
		return new CellRange(range.firstRow, data.firstCol, data.firstRow - 1, data.lastCol);
	}

	/** The row header: the row fields' buttons and the row items, left of the data. */
	public final CellRange getRowHeader() {
		CellRange data = getDataRange();
		// Starts one row above the data, on the buttons row. Math.max keeps the last column at the
		// table's first column when there are no row fields, where data.firstCol - 1 would fall
		// left of the table.
		return new CellRange(data.firstRow - 1, range.firstCol, data.lastRow, Math.max(range.firstCol, data.firstCol - 1));
	}

	/**
	 * _which is 0 for rows and 1 for columns; it picks which axis's combinations are counted and
	 * which grand total flag applies.
	 */
	private int lineCount(PivotLineItemList _axis, int _which) {
		// Saved line items win outright, and the count is taken as it stands.
		if (_axis.getItems().size() != 0) {
			return _axis.getItems().size();
		}
		if (_axis.getFieldCount() == 0) {
			// A field-less row axis takes one line; a field-less column axis takes one column per
			// data field, with at least one.
			return Math.max(1, _which == 1 ? table.dataFieldList.size() : 1);
		}
		// The flags cross over: rows add a line when isColGrandTotals is set and columns when
		// isRowGrandTotals is set, so three row combinations with that flag make 4 lines.
		boolean total = _which == 0 ? table.options.isColGrandTotals() : table.options.isRowGrandTotals();
		return (_which == 0 ? table.getRowItems() : table.getColumnItems()).size() + (total ? 1 : 0);
	}
}

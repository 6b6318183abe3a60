/*
 * Works out, from the table's location and its page field count, the two-cell range of each page
 * field above the table.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;

/**
 * The page (report filter) fields' cells of a pivot table: one row each above the table, with a
 * blank row between them and the table; each field's caption in the table's first column and
 * its item, where the drop-down button stands, in the next.
 */
public class PivotArea {

	private final PivotTableModel table;

	PivotArea(PivotTableModel _table) {
		table = _table;
	}

	/**
	 * A range (caption and item cell) for each page field, topmost first.
	 */
	public final RangeGroup getRangeGroup() {
		RangeGroup group = new RangeGroup();
		CellRange range = table.location.getRange();
		int count = table.pageFields.getFieldCount();
		for (int i = 0; i < count; i++) {
			// With the table at row 10 and two page fields, the rows are 7 and 8, which leaves row
			// 9 blank.
			int row = range.firstRow - count - 1 + i;
			group.add(new CellRange(row, range.firstCol, row, range.firstCol + 1));
		}
		return group;
	}
}

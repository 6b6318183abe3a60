/*
 * Walks the sheet's rows once in the constructor. It clones each cell inside the range into a map
 * keyed by row and column, and for each row it tracks the leftmost and rightmost column seen.
 * After construction, lookups read only these two maps, never the sheet.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Copies of the cells of a range of a sheet as they were when the snapshot was taken; undo
 * writes them back.
 */
public final class CellSnapshot {

	/**
	 * Maps each packed row and column key from key to the clone of that cell.
	 */
	private final HashMap<Long, CVCell> cells = new HashMap<Long, CVCell>();
	/** for each row holding cells, its first and last column holding one */
	private final TreeMap<Integer, int[]> rowSpans = new TreeMap<Integer, int[]>();

	public CellSnapshot(SheetModel _sheet, CellRange _range) {
		// Every row of the sheet is visited and those outside the range are skipped, so the cost
		// grows with the sheet's row count, not the range's.
		for (RowInfo row : _sheet.rows()) {
			int r = row.getRow();
			if (r < _range.firstRow || r > _range.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				if (c >= _range.firstCol && c <= _range.lastCol) {
					cells.put(Long.valueOf(key(r, c)), (CVCell) e.getValue().clone());
					int[] span = rowSpans.get(Integer.valueOf(r));
					if (span == null) {
						rowSpans.put(Integer.valueOf(r), new int[] { c, c });
					} else {
						span[0] = Math.min(span[0], c);
						span[1] = Math.max(span[1], c);
					}
				}
			}
		}
	}

	private static long key(int _row, int _col) {
		// The row goes in the high 32 bits and the column in the low 32. The mask keeps a negative
		// column from spilling into the row bits, so row 3, column 5 gives 3 × 2^32 + 5.
		return ((long) _row << 32) | (_col & 0xffffffffL);
	}

	/**
	 * The copy of the cell at the position, null where there was no cell.
	 */
	public CVCell cellAt(int _row, int _col) {
		return cells.get(Long.valueOf(key(_row, _col)));
	}

	/**
	 * The first and last row holding a cell, null when there was none.
	 */
	public int[] usedRows() {
		if (rowSpans.isEmpty()) {
			return null;
		}
		// These are sheet row numbers, from the tree map's smallest and largest keys.
		return new int[] { rowSpans.firstKey().intValue(), rowSpans.lastKey().intValue() };
	}

	/**
	 * The first and last column holding a cell in the row, null when it held none.
	 */
	public int[] usedColumns(int _row) {
		// Returns the stored array itself, so a caller that changes it changes the snapshot.
		return rowSpans.get(Integer.valueOf(_row));
	}
}

package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies of the cells of a range of a sheet as they were when the snapshot was taken; undo
 * writes them back.
 */
public final class CellSnapshot {

	private final HashMap<Long, CVCell> cells = new HashMap<Long, CVCell>();

	public CellSnapshot(SheetModel _sheet, CellRange _range) {
		for (RowInfo row : _sheet.rows()) {
			int r = row.getRow();
			if (r < _range.firstRow || r > _range.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				if (c >= _range.firstCol && c <= _range.lastCol) {
					cells.put(Long.valueOf(key(r, c)), (CVCell) e.getValue().clone());
				}
			}
		}
	}

	private static long key(int _row, int _col) {
		return ((long) _row << 32) | (_col & 0xffffffffL);
	}

	/**
	 * The copy of the cell at the position, null where there was no cell.
	 */
	public CVCell cellAt(int _row, int _col) {
		return cells.get(Long.valueOf(key(_row, _col)));
	}
}

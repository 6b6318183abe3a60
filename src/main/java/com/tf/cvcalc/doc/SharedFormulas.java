/*
 * Lists a sheet's shared formula blocks and finds the block covering a place or a given cell
 * object. Both searches are linear and return the first match in list order.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;

/**
 * The shared formulas of a sheet.
 */
public class SharedFormulas extends ArrayList<CellValue> {

	private final SheetModel sheet;

	public SharedFormulas(SheetModel _sheet) {
		sheet = _sheet;
	}

	/**
	 * The shared formula whose block holds the place, null when none does.
	 */
	public final CellValue find(int _row, int _col) {
		for (CellValue group : this) {
			if (group.range.contains(_row, _col)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * The shared formula whose block holds the cell, null when none does.
	 */
	public final FormulaGroup find(CVCell _cell) {
		// Compares cell objects by identity against every place of each block, so the cost grows
		// with the total area of all blocks.
		for (CellValue group : this) {
			CellRange range = group.range;
			for (int row = range.firstRow; row <= range.lastRow; row++) {
				for (int col = range.firstCol; col <= range.lastCol; col++) {
					if (sheet.getCell(row, col) == _cell) {
						return group;
					}
				}
			}
		}
		return null;
	}
}

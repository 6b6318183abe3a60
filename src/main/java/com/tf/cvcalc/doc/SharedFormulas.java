package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVCell;

import java.util.ArrayList;

/**
 * The shared formulas of a sheet.
 */
public class SharedFormulas extends ArrayList<CellValue> {

	/**
	 * The shared formula the cell uses, null when it uses none.
	 */
	public final FormulaGroup find(CVCell _cell) {
		for (CellValue group : this) {
			for (CVCell cell : group.cells) {
				if (cell == _cell) {
					return group;
				}
			}
		}
		return null;
	}
}

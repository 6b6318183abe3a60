package com.tf.cvcalc.doc;

import java.util.ArrayList;

/**
 * The array formulas of a sheet.
 */
public class ArrayFormulas {

	private final ArrayList<ArrayFormulaRecord> records = new ArrayList<ArrayFormulaRecord>();

	/**
	 * The array formula whose block holds the cell, null when none does.
	 */
	public final ArrayFormulaRecord get(int _row, int _col) {
		for (ArrayFormulaRecord r : records) {
			if (r.range.containsCell(_row, _col)) {
				return r;
			}
		}
		return null;
	}

	public final void add(ArrayFormulaRecord _record) {
		records.add(_record);
	}

	public final void remove(ArrayFormulaRecord _record) {
		records.remove(_record);
	}

	public final int size() {
		return records.size();
	}
}

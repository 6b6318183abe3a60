/*
 * Keeps clones of the sheet's row settings for rows first to last, both ends included, keyed by
 * row number and taken once in the constructor. A row the sheet held no settings for is simply
 * absent, and getRowState then answers null.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.HashMap;

/**
 * Copies of the row settings (height, flags) a sheet holds for the rows first to last, taken
 * when the snapshot is made, so that an undo can put them back.
 */
final class RowInfoSnapshot {
	private final HashMap<Integer, RowInfo> rows = new HashMap<Integer, RowInfo>();

	RowInfoSnapshot(SpreadsheetSheet sheet, int first, int last) {
		for (RowInfo row : sheet.rows()) {
			if (row.getRow() >= first && row.getRow() <= last) {
				rows.put(Integer.valueOf(row.getRow()), (RowInfo) row.clone());
			}
		}
	}

	/**
	 * The copy of the row's settings, null when the sheet held no settings for the row.
	 */
	RowInfo getRowState(int row) {
		return rows.get(Integer.valueOf(row));
	}
}

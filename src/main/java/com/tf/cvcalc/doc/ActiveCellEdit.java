package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * The document of a chart standing on a sheet: the sheet the chart's data comes from. (The chart
 * model itself, com.tf.cvchart, is not in the build yet.)
 */
public class ActiveCellEdit {

	public final SpreadsheetSheet sheet;

	public ActiveCellEdit(SpreadsheetSheet _sheet) {
		sheet = _sheet;
	}
}

package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * The document of a chart standing on a sheet: the sheet the chart's data comes from, and the
 * chart.
 */
public class ActiveCellEdit {

	public final SpreadsheetSheet sheet;
	public ChartDocument chart;
	/** the id of the shape that shows the chart on the sheet */
	public long shapeId;

	public ActiveCellEdit(SpreadsheetSheet _sheet) {
		sheet = _sheet;
	}
}

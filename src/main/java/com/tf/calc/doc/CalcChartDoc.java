/*
 * Adds nothing to the active cell edit it extends; it only passes the sheet on.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * The editor's document of a chart: the sheet its data comes from and the chart.
 */
public class CalcChartDoc extends ActiveCellEdit {

	public CalcChartDoc(SpreadsheetSheet _sheet) {
		super(_sheet);
	}
}

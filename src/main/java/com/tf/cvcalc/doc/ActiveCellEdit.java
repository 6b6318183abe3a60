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

	/**
	 * The pivot table the chart shows (a pivot chart's data follows it, not a range of cells), or
	 * null.
	 */
	public String getPivotRef() {
		return chart == null ? null : chart.pivotSource;
	}

	/**
	 * The formulas of the chart's texts that take their text from cells (its titles' and data
	 * labels'), in the order the chart keeps them; empty when none does.
	 */
	public java.util.ArrayList<byte[]> getLabelFormulas() {
		java.util.ArrayList<byte[]> formulas = new java.util.ArrayList<byte[]>();
		if (chart != null) {
			for (int i = 0; i < chart.seriesTable.decorations.size(); i++) {
				Object text = chart.seriesTable.decorations.get(i);
				if (text instanceof com.tf.cvchart.doc.ChartTitle) {
					com.tf.cvchart.doc.rec.ChartCategories link = ((com.tf.cvchart.doc.ChartTitle) text).categories;
					if (link != null && link.referenceType == 2 && link.formula != null) {
						formulas.add(link.formula);
					}
				}
			}
		}
		return formulas;
	}

	/**
	 * The data table the chart draws under its plot, or null.
	 */
	public com.tf.cvchart.doc.DataTable getDataTable() {
		return chart == null ? null : chart.dataTable;
	}
}

package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.DataSheet;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.ArrayList;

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
	 * The data the chart keeps for itself (not cells of the book), null when it has none.
	 */
	public DataSheet getDataTable() {
		return chart == null ? null : chart.dataSheet;
	}

	/**
	 * The formulas of the chart's texts (titles, labels) that are linked to cells: each one's
	 * source when it is a reference into the sheets.
	 */
	public ArrayList<byte[]> getLabelFormulas() {
		ArrayList<byte[]> formulas = new ArrayList<byte[]>();
		if (chart == null) {
			return formulas;
		}
		for (int i = 0; i < chart.seriesTable.decorations.size(); i++) {
			ChartTitle text = (ChartTitle) chart.seriesTable.decorations.get(i);
			if (text.categories != null && text.categories.referenceType == 2 && text.categories.formula != null) {
				formulas.add(text.categories.formula);
			}
		}
		return formulas;
	}
}

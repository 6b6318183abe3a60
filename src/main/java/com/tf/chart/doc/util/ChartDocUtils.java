/*
 * Static helper, never instantiated, that finds a chart's source cells by evaluating each series'
 * reference formulas on the hosting sheet.
 */
package com.tf.chart.doc.util;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;

/**
 * What the editors ask of a chart on a sheet (the ActiveCellEdit hosting it).
 */
public final class ChartDocUtils {

	private ChartDocUtils() {
	}

	/**
	 * The range the chart's data comes from: the smallest range covering the cells its series'
	 * names, categories and values refer to, on the sheet of the first of them; null when the
	 * chart has no series or one of its parts is not taken from the cells of that sheet.
	 */
	public static RangeGroup getSourceRanges(ActiveCellEdit chart) {
		ChartDocument doc = chart.chart;
		SpreadsheetSheet sheet = chart.sheet;
		RangeGroup result = null;
		CellRange bounds = null;
		for (int i = 0; doc != null && i < doc.getItemCount(); i++) {
			ChartSheet series = doc.getSheet(i);
			ChartCategories[] parts = { series.titleRecord, series.axisRecord, series.legendRecord };
			for (int p = 0; p < parts.length; p++) {
				ChartCategories part = parts[p];
				// Only the first two parts may be skipped; a legendRecord with referenceType 0
				// reaches the check below and makes the result null.
				if (part.referenceType == 0 && p != 2) {
					// no name or categories of its own
					continue;
				}
				if (part.referenceType != 2 || part.formula == null) {
					return null;
				}
				Object ref = new FormulaEvaluator(sheet.getBook()).evaluate(part.formula, sheet.getSheetIndex());
				if (!(ref instanceof RangeGroup)) {
					return null;
				}
				RangeGroup group = (RangeGroup) ref;
				// A reference without a sheet (index below 0) is taken as the chart's own sheet.
				int on = group.sheet >= 0 ? group.sheet : sheet.getSheetIndex();
				if (result == null) {
					result = new RangeGroup();
					result.sheet = on;
				} else if (on != result.sheet) {
					return null;
				}
				// Bounds grows to cover every range: rows 0–4 of column 0 and rows 1–7 of column 2
				// give rows 0–7, columns 0–2.
				for (CellRange range : group) {
					if (bounds == null) {
						bounds = range.copy();
					} else {
						bounds.include(range);
					}
				}
			}
		}
		if (result != null) {
			// The result holds the single bounding range; with a null document or no series it
			// stays null.
			result.add(bounds);
		}
		return result;
	}
}

/*
 * Lays a chart's series out again on a new range through ChartActions.layOutSeries, restores the
 * requested chart type, then checks the bubble and surface data.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.cvchart.view.util.ChartUtils;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.calcchart.ChartActions;

/**
 * Gives a chart on a sheet a new data range.
 */
public final class ChartDataUtil {

	private ChartDataUtil() {
	}

	/**
	 * Lays the chart's series out on the range of the sheet (ChartActions.layOutSeries: a series a
	 * row when byRow, else a column; links absolute when the range is), keeping the gallery type
	 * it had (chartType, as ChartTypeUtil.getChartType gave it before); a bubble chart's series
	 * are paired into values and sizes. Insufficient...DataException when the range gives a
	 * bubble or surface chart too few series.
	 */
	public static void applySourceRange(ActiveCellEdit chart, SpreadsheetSheet sheet, RangeGroup range, boolean byRow,
			byte chartType) throws InsufficientBubbleDataException, InsufficientSurfaceDataException {
		ChartDocument doc = chart.chart;
		ChartActions.layOutSeries(sheet, doc, range, byRow, range.absolute);
		// The type is set again only when it differs, so an unchanged type is not reapplied.
		if (ChartTypeUtil.getChartType(doc) != chartType) {
			ChartTypeUtil.setChartType(doc, chartType);
		}
		// Without a main format, neither the bubble pairing nor the surface check runs.
		if (doc.getMainFormat() != null) {
			if (doc.getMainFormat().isBubble()) {
				// Both calls come after layOutSeries, so if either throws, the series have already
				// moved to the new range and the caller must restore them.
				ChartUtils.normalizeBubbleSeries(doc);
			}
			ChartUtils.validateSurfaceData(doc);
		}
	}
}

package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;

/**
 * The type of a chart.
 */
public final class ChartTypeUtil {

	private ChartTypeUtil() {
	}

	/** The chart type of the first series of the document's first chart group, or -1 when it has none. */
	public static byte getChartType(ChartDocument document) {
		if (document == null || document.chartGroups.isEmpty()) {
			return -1;
		}
		ChartGroup group = (ChartGroup) document.chartGroups.get(0);
		return group.seriesList.isEmpty() ? -1 : group.getSeries(0).chartType;
	}
}

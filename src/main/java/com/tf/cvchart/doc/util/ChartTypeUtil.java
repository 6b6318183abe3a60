package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartRecordGroup;

/**
 * The type of a chart.
 */
public final class ChartTypeUtil {

	private ChartTypeUtil() {
	}

	/** The chart type of the document's first record group, or -1 when it has none. */
	public static byte getChartType(ChartDocument document) {
		if (document == null || document.chartGroups.isEmpty()) {
			return -1;
		}
		return (byte) ((ChartRecordGroup) document.chartGroups.get(0)).chartType;
	}
}

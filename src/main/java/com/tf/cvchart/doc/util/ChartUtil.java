package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;

/**
 * What a chart's series groups make of it as a whole.
 */
public final class ChartUtil {

	private ChartUtil() {
	}

	/** Whether any series group of the chart is drawn in three dimensions. */
	public static boolean is3D(ChartDocument document) {
		for (int i = 0; i < document.chartGroups.size(); i++) {
			ChartGroup group = document.getGroup(i);
			for (int j = 0; j < group.seriesList.size(); j++) {
				if (group.getSeries(j).threeDimensional) {
					return true;
				}
			}
		}
		return false;
	}
}

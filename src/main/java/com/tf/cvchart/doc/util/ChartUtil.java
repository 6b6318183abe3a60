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
	/**
	 * Where the chart's legend stands (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 where it was
	 * put), or 5 when the chart shows none.
	 */
	public static byte getLegendPosition(ChartDocument document) {
		if (document.legend == null || !document.legend.format.visible) {
			return 5;
		}
		return document.legend.format.markerType;
	}

	/** The chart group at the index, or null when the chart has none there. */
	public static ChartGroup getChartGroup(ChartDocument document, int index) {
		return index >= 0 && index < document.chartGroups.size() ? document.getGroup(index) : null;
	}

	/**
	 * Whether the chart's axes stand swapped, its categories running up the side and its values
	 * along the bottom (bars): so its first group's main series is drawn.
	 */
	public static boolean isReversed(ChartDocument document) {
		ChartGroup group = getChartGroup(document, 0);
		return group != null && !group.seriesList.isEmpty() && group.getSeries(0).isVertical();
	}

	/**
	 * Whether a percentage can label the chart's points: only where the legend names the
	 * categories (pies and doughnuts), each point a share of its series.
	 */
	public static boolean canShowPercentage(ChartDocument document) {
		ChartGroup group = getChartGroup(document, 0);
		return group != null && !group.seriesList.isEmpty() && group.getSeries(0).isCategoryLabeled();
	}
	/** The axis of the type (0 category, 1 value, 2 series) of the chart group at the index, or null. */
	public static com.tf.cvchart.doc.ChartRecordGroup getAxis(ChartDocument document, int group, byte type) {
		ChartGroup chartGroup = getChartGroup(document, group);
		return chartGroup == null ? null : chartGroup.getAxis(type);
	}
}

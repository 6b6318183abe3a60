/*
 * Answers questions about a chart document as a whole, mostly by looking at its first chart group
 * and that group's first series. Each method checks for missing groups, axes or parts and returns
 * a neutral answer (false, an empty text, null, 5 or STYLE_NONE) instead of failing, and
 * getChartGroup is the bounds-checked accessor that the later methods share.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;

/**
 * What a chart's series groups make of it as a whole.
 */
public final class ChartUtil {

	private ChartUtil() {
	}

	/**
	 * The line style of the chart's frame as the viewer draws it (the plot area holder's frame),
	 * PlotAreaRecord.STYLE_NONE (5) when it has no frame or no line.
	 */
	public static int getBorderStyle(ChartDocument document) {
		com.tf.cvchart.doc.PlotAreaFrame frame = document.plotAreaHolder.frame;
		// A frame without a line format counts as having no border, just like no frame.
		if (frame == null || frame.lineFormat == null) {
			return com.tf.cvchart.doc.rec.PlotAreaRecord.STYLE_NONE;
		}
		return frame.lineFormat.style;
	}

	/**
	 * Whether the chart group at the index has the axis of the type (0 x, 1 y, 2 z) and shows its
	 * line (the axis' title component, as the axis toggle sets it).
	 */
	public static boolean isAxisShown(ChartDocument document, int groupIndex, byte type) {
		// Out-of-range indexes, negative ones included, give false instead of reaching getGroup.
		if (groupIndex < 0 || groupIndex >= document.chartGroups.size()) {
			return false;
		}
		com.tf.cvchart.doc.ChartRecordGroup axis = document.getGroup(groupIndex).getAxis(type);
		// Visibility comes from the axis' title component, so an axis that exists but has that
		// component hidden reports false.
		return axis != null && axis.titleComponent.visible;
	}

	/**
	 * Whether the first chart group's axis of the type has its major (axis component) or minor
	 * (legend component) gridlines: a line read or made for them, shown.
	 */
	public static boolean isGridlineShown(ChartDocument document, byte type, boolean major) {
		// Only group 0 is asked, so gridlines on a later group's axes are never reported.
		if (document.chartGroups.isEmpty()) {
			return false;
		}
		com.tf.cvchart.doc.ChartRecordGroup axis = document.getGroup(0).getAxis(type);
		if (axis == null) {
			return false;
		}
		com.tf.cvchart.doc.ChartComponent lines = major ? axis.axisComponent : axis.legendComponent;
		// A component with no record counts as hidden even when its visible flag is set.
		return lines != null && lines.record != null && lines.visible;
	}

	/**
	 * The text of the title of the first chart group's axis of the type (0 category, 1 value, 2
	 * series: ChartGroup.getAxisTitle), "" when it has none.
	 */
	public static String getAxisTitle(ChartDocument document, byte type) {
		if (document.chartGroups.isEmpty()) {
			return "";
		}
		com.tf.cvchart.doc.ChartTitle title = document.getGroup(0).getAxisTitle(type);
		// A null title and a title with null text both give the empty string.
		return title == null || title.text == null ? "" : title.text;
	}

	/** Whether any series group of the chart is drawn in three dimensions. */
	public static boolean is3D(ChartDocument document) {
		// Stops at the first 3-D series; a chart with no groups, or with groups that have no
		// series, counts as flat.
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
		// A hidden legend reports 5 just like a missing one, so 5 cannot tell the two apart.
		if (document.legend == null || !document.legend.format.visible) {
			return 5;
		}
		return document.legend.format.markerType;
	}

	/** The chart group at the index, or null when the chart has none there. */
	public static ChartGroup getChartGroup(ChartDocument document, int index) {
		// Checks both ends, so -1 or an index equal to the group count gives null.
		return index >= 0 && index < document.chartGroups.size() ? document.getGroup(index) : null;
	}

	/**
	 * Whether the chart's axes stand swapped, its categories running up the side and its values
	 * along the bottom (bars): so its first group's main series is drawn.
	 */
	public static boolean isReversed(ChartDocument document) {
		ChartGroup group = getChartGroup(document, 0);
		// No first group, or an empty one, gives false, the unswapped answer.
		return group != null && !group.seriesList.isEmpty() && group.getSeries(0).isVertical();
	}

	/**
	 * Whether a percentage can label the chart's points: only where the legend names the
	 * categories (pies and doughnuts), each point a share of its series.
	 */
	public static boolean canShowPercentage(ChartDocument document) {
		ChartGroup group = getChartGroup(document, 0);
		// Without a first series there is nothing to label, so the answer is false.
		return group != null && !group.seriesList.isEmpty() && group.getSeries(0).isCategoryLabeled();
	}
	/** The axis of the type (0 category, 1 value, 2 series) of the chart group at the index, or null. */
	public static com.tf.cvchart.doc.ChartRecordGroup getAxis(ChartDocument document, int group, byte type) {
		ChartGroup chartGroup = getChartGroup(document, group);
		// Goes through getChartGroup, so a bad group index gives null rather than an exception.
		return chartGroup == null ? null : chartGroup.getAxis(type);
	}
}

/*
 * Keeps two parallel tables indexed by chart type minus 1: TYPE_ICONS, one gallery icon per type,
 * and STYLE_ICONS, the style icons of each type. The type gallery and the style popups are built
 * from these tables. Type numbers run from 1, so a gallery cell's action and a map key are the
 * same number for the same type. createStyleContentMap asks the popup manager for one depth
 * content per type and returns the content ids keyed by type. An editor can then open the style
 * grid that matches the chart's current type.
 */
package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The chart types the editors offer (1 clustered column, 2 stacked column, 3 line, 4 clustered
 * bar, 5 stacked bar, 6 scatter, 7 pie, 8 exploded pie, 9 doughnut, 10 area, 11 stacked area,
 * 12 radar), their icons and the styles of each.
 */
public final class ChartStyles {

	/**
	 * The order fixes the type numbers: entry i is type i + 1. This array's length (12) is also
	 * isValidChartType's upper bound, so adding or removing an entry changes which types are
	 * accepted.
	 */
	private static final int[] TYPE_ICONS = {
		R.drawable.sp_chart_01_clustered_column,
		R.drawable.sp_chart_02_stacked_column,
		R.drawable.sp_chart_03_line,
		R.drawable.sp_chart_04_clustered_bar,
		R.drawable.sp_chart_05_stacked_bar,
		R.drawable.sp_chart_06_scatter,
		R.drawable.sp_chart_07_pie,
		R.drawable.sp_chart_08_exploded_pie,
		R.drawable.sp_chart_09_doughnut,
		R.drawable.sp_chart_10_area,
		R.drawable.sp_chart_11_stacked_area,
		R.drawable.sp_chart_12_radar
	};

	/**
	 * Row t holds the styles of type t + 1, so it must keep the same order and count of rows as
	 * TYPE_ICONS. Rows differ in size: line, scatter and radar have 3 styles, and every other type
	 * has 12.
	 */
	private static final int[][] STYLE_ICONS = {
		{R.drawable.sp_chart_01_clustered_column_01, R.drawable.sp_chart_01_clustered_column_02, R.drawable.sp_chart_01_clustered_column_03, R.drawable.sp_chart_01_clustered_column_04, R.drawable.sp_chart_01_clustered_column_05, R.drawable.sp_chart_01_clustered_column_06, R.drawable.sp_chart_01_clustered_column_07, R.drawable.sp_chart_01_clustered_column_08, R.drawable.sp_chart_01_clustered_column_09, R.drawable.sp_chart_01_clustered_column_10, R.drawable.sp_chart_01_clustered_column_11, R.drawable.sp_chart_01_clustered_column_12},
		{R.drawable.sp_chart_02_stacked_column_01, R.drawable.sp_chart_02_stacked_column_02, R.drawable.sp_chart_02_stacked_column_03, R.drawable.sp_chart_02_stacked_column_04, R.drawable.sp_chart_02_stacked_column_05, R.drawable.sp_chart_02_stacked_column_06, R.drawable.sp_chart_02_stacked_column_07, R.drawable.sp_chart_02_stacked_column_08, R.drawable.sp_chart_02_stacked_column_09, R.drawable.sp_chart_02_stacked_column_10, R.drawable.sp_chart_02_stacked_column_11, R.drawable.sp_chart_02_stacked_column_12},
		{R.drawable.sp_chart_03_line_01, R.drawable.sp_chart_03_line_02, R.drawable.sp_chart_03_line_03},
		{R.drawable.sp_chart_04_clustered_bar_01, R.drawable.sp_chart_04_clustered_bar_02, R.drawable.sp_chart_04_clustered_bar_03, R.drawable.sp_chart_04_clustered_bar_04, R.drawable.sp_chart_04_clustered_bar_05, R.drawable.sp_chart_04_clustered_bar_06, R.drawable.sp_chart_04_clustered_bar_07, R.drawable.sp_chart_04_clustered_bar_08, R.drawable.sp_chart_04_clustered_bar_09, R.drawable.sp_chart_04_clustered_bar_10, R.drawable.sp_chart_04_clustered_bar_11, R.drawable.sp_chart_04_clustered_bar_12},
		{R.drawable.sp_chart_05_stacked_bar_01, R.drawable.sp_chart_05_stacked_bar_02, R.drawable.sp_chart_05_stacked_bar_03, R.drawable.sp_chart_05_stacked_bar_04, R.drawable.sp_chart_05_stacked_bar_05, R.drawable.sp_chart_05_stacked_bar_06, R.drawable.sp_chart_05_stacked_bar_07, R.drawable.sp_chart_05_stacked_bar_08, R.drawable.sp_chart_05_stacked_bar_09, R.drawable.sp_chart_05_stacked_bar_10, R.drawable.sp_chart_05_stacked_bar_11, R.drawable.sp_chart_05_stacked_bar_12},
		{R.drawable.sp_chart_06_scatter_01, R.drawable.sp_chart_06_scatter_02, R.drawable.sp_chart_06_scatter_03},
		{R.drawable.sp_chart_07_pie_01, R.drawable.sp_chart_07_pie_02, R.drawable.sp_chart_07_pie_03, R.drawable.sp_chart_07_pie_04, R.drawable.sp_chart_07_pie_05, R.drawable.sp_chart_07_pie_06, R.drawable.sp_chart_07_pie_07, R.drawable.sp_chart_07_pie_08, R.drawable.sp_chart_07_pie_09, R.drawable.sp_chart_07_pie_10, R.drawable.sp_chart_07_pie_11, R.drawable.sp_chart_07_pie_12},
		{R.drawable.sp_chart_08_exploded_pie_01, R.drawable.sp_chart_08_exploded_pie_02, R.drawable.sp_chart_08_exploded_pie_03, R.drawable.sp_chart_08_exploded_pie_04, R.drawable.sp_chart_08_exploded_pie_05, R.drawable.sp_chart_08_exploded_pie_06, R.drawable.sp_chart_08_exploded_pie_07, R.drawable.sp_chart_08_exploded_pie_08, R.drawable.sp_chart_08_exploded_pie_09, R.drawable.sp_chart_08_exploded_pie_10, R.drawable.sp_chart_08_exploded_pie_11, R.drawable.sp_chart_08_exploded_pie_12},
		{R.drawable.sp_chart_09_doughnut_01, R.drawable.sp_chart_09_doughnut_02, R.drawable.sp_chart_09_doughnut_03, R.drawable.sp_chart_09_doughnut_04, R.drawable.sp_chart_09_doughnut_05, R.drawable.sp_chart_09_doughnut_06, R.drawable.sp_chart_09_doughnut_07, R.drawable.sp_chart_09_doughnut_08, R.drawable.sp_chart_09_doughnut_09, R.drawable.sp_chart_09_doughnut_10, R.drawable.sp_chart_09_doughnut_11, R.drawable.sp_chart_09_doughnut_12},
		{R.drawable.sp_chart_10_area_01, R.drawable.sp_chart_10_area_02, R.drawable.sp_chart_10_area_03, R.drawable.sp_chart_10_area_04, R.drawable.sp_chart_10_area_05, R.drawable.sp_chart_10_area_06, R.drawable.sp_chart_10_area_07, R.drawable.sp_chart_10_area_08, R.drawable.sp_chart_10_area_09, R.drawable.sp_chart_10_area_10, R.drawable.sp_chart_10_area_11, R.drawable.sp_chart_10_area_12},
		{R.drawable.sp_chart_11_stacked_area_01, R.drawable.sp_chart_11_stacked_area_02, R.drawable.sp_chart_11_stacked_area_03, R.drawable.sp_chart_11_stacked_area_04, R.drawable.sp_chart_11_stacked_area_05, R.drawable.sp_chart_11_stacked_area_06, R.drawable.sp_chart_11_stacked_area_07, R.drawable.sp_chart_11_stacked_area_08, R.drawable.sp_chart_11_stacked_area_09, R.drawable.sp_chart_11_stacked_area_10, R.drawable.sp_chart_11_stacked_area_11, R.drawable.sp_chart_11_stacked_area_12},
		{R.drawable.sp_chart_12_radar_01, R.drawable.sp_chart_12_radar_02, R.drawable.sp_chart_12_radar_03}
	};

	/**
	 * There are no instances; every member is static.
	 */
	private ChartStyles() {
	}

	public static boolean isValidChartType(byte type) {
		// This accepts 1 to 12. Zero and negative bytes fail the first test.
		return type >= 1 && type <= TYPE_ICONS.length;
	}

	/** The icon of the type, or null for a type not offered. */
	public static Integer getChartIcon(byte type) {
		// type - 1 turns the 1-based type into an array index: 3 gives the line icon, and 13 gives
		// null.
		return isValidChartType(type) ? Integer.valueOf(TYPE_ICONS[type - 1]) : null;
	}

	/** The cells of the chart type gallery: each cell's action is its type. */
	public static ArrayList getChartTypeItems() {
		ArrayList list = new ArrayList(TYPE_ICONS.length);
		for (int i = 0; i < TYPE_ICONS.length; i++) {
			// The action i + 1 is the chart type number, matching the numbering that getChartIcon
			// and isValidChartType use.
			list.add(new GridItem(TYPE_ICONS[i], i + 1));
		}
		return list;
	}

	/**
	 * Makes a depth content of style cells for each type (a cell's action is the style's number
	 * from 0, performed as R.id.act_chart_style); gives each type's depth content id.
	 */
	public static Map createStyleContentMap(Context context, SPopupManager manager) {
		Map<Byte, Integer> map = new HashMap<Byte, Integer>();
		for (int t = 0; t < STYLE_ICONS.length; t++) {
			ArrayList cells = new ArrayList(STYLE_ICONS[t].length);
			for (int s = 0; s < STYLE_ICONS[t].length; s++) {
				// Style actions count from 0, unlike type actions, so style s of a type is the
				// icon at column s of its row.
				cells.add(new GridItem(STYLE_ICONS[t][s], s));
			}
			// Each type gets its own depth content from the manager, and that content's getId is
			// what the map stores.
			DepthContent content = manager.createDepthContent();
			content.addRow2();
			// The grid has three columns, so 12 styles fill four rows and 3 styles fill one row.
			content.addItemToRow("Chart style contents", new AutoShapeItem(context, cells, 3, R.id.act_chart_style));
			// The byte cast cannot overflow with 12 types. The keys use the same 1-based numbering
			// as getChartIcon.
			map.put(Byte.valueOf((byte) (t + 1)), Integer.valueOf(content.getId()));
		}
		return map;
	}
}

/*
 * Translates between the document's series groups and the gallery numbering through three parallel
 * tables indexed by gallery type minus one. getChartType reads the first series of the first group
 * and returns the first row that matches it; setChartType writes one row into every series of
 * every group. The tables must keep the same length and order, since canHold bounds gallery types
 * by the length of MODEL_TYPES.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PieOffsetRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartTypeRecord;

/**
 * The type of a chart as the editors' chart type gallery numbers it (ChartStyles: 1 clustered
 * column, 2 stacked column, 3 line, 4 clustered bar, 5 stacked bar, 6 scatter, 7 pie, 8 exploded
 * pie, 9 doughnut, 10 area, 11 stacked area, 12 radar).
 */
public final class ChartTypeUtil {

	/** The series groups' chart type (as ChartSeries numbers them) of each gallery type from 1. */
	private static final byte[] MODEL_TYPES = { 1, 1, 2, 1, 1, 5, 4, 4, 8, 6, 6, 9 };

	/** Whether each gallery type lies (bars) ... */
	private static final boolean[] FLIPPED = { false, false, false, true, true, false, false, false, false, false, false, false };

	/** ... and is stacked. */
	private static final boolean[] STACKED = { false, true, false, false, true, false, false, false, false, false, true, false };

	private ChartTypeUtil() {
	}

	/**
	 * The gallery type of the first series group of the document's first chart group (drawn
	 * flat or in three dimensions alike), 0 when it is of a type the gallery doesn't offer, -1
	 * when it has none.
	 */
	public static byte getChartType(ChartDocument document) {
		// -1 for no document or no groups lets callers tell an empty chart apart from 0, a type
		// the gallery lacks.
		if (document == null || document.chartGroups.isEmpty()) {
			return -1;
		}
		ChartGroup group = (ChartGroup) document.chartGroups.get(0);
		if (group.seriesList.isEmpty()) {
			return -1;
		}
		ChartSeries series = group.getSeries(0);
		boolean flipped = series.isVertical();
		// Rows are tried from the top and the first match wins, and direction matters only for
		// type 1: a stacked series of type 1 that does not lie matches row 1 and returns 2; an
		// exploded pie matches only index 7 (gallery 8) and a plain pie only index 6 (gallery 7).
		for (int i = 0; i < MODEL_TYPES.length; i++) {
			// an exploded pie: a pie whose slices stand apart
			if (MODEL_TYPES[i] == series.chartType && STACKED[i] == series.isStacked()
					&& (series.chartType != 1 || FLIPPED[i] == flipped) && (series.chartType != 4 || (i == 7) == series.isExploded())) {
				return (byte) (i + 1);
			}
		}
		return 0;
	}

	/**
	 * Whether the model can hold charts of the gallery type: each type of the gallery.
	 */
	public static boolean canHold(byte type) {
		// Accepts gallery types 1 to 12, the length of the table; the 0 and -1 that getChartType
		// can return are refused.
		return type >= 1 && type <= MODEL_TYPES.length;
	}

	/**
	 * Makes each series group of the document's chart groups of the gallery type (flat, its
	 * pies' and doughnuts' points in colours of their own, an exploded pie's slices a quarter of
	 * the radius apart): false, the document unchanged, for a type not in the gallery.
	 */
	public static boolean setChartType(ChartDocument document, byte type) {
		if (!canHold(type)) {
			return false;
		}
		int i = type - 1;
		// One offset record of 25 is made before the loop, and the same instance goes to every
		// series' default format of an exploded pie.
		PieOffsetRecord apart = new PieOffsetRecord();
		apart.offset = 25;
		for (int g = 0; g < document.chartGroups.size(); g++) {
			ChartGroup group = (ChartGroup) document.chartGroups.get(g);
			for (int s = 0; s < group.seriesList.size(); s++) {
				ChartSeries series = group.getSeries(s);
				series.chartType = MODEL_TYPES[i];
				series.stacked = STACKED[i];
				series.threeDimensional = false;
				// A missing format or default format is created first, so the direction, colour
				// and offset settings have somewhere to go.
				if (series.format == null) {
					series.format = new ChartFormat(document);
				}
				series.format.flipped = FLIPPED[i];
				// Pies (4) and doughnuts (8) colour each point separately; every other type turns
				// this off.
				series.format.varyColors = series.chartType == 4 || series.chartType == 8;
				if (series.defaultFormat == null) {
					series.defaultFormat = new SeriesFormat(document);
				}
				series.defaultFormat.pieOffsetRecord = type == 8 ? apart : null;
				// The previous type record is dropped; only lines get a new one, so other types
				// carry no type record after this call.
				series.chartTypeRecord = null;
				if (series.chartType == 2) {
					LineChartTypeRecord line = new LineChartTypeRecord();
					// Only the stacking flag is copied, so percentage stacking stays false.
					line.stacked = series.stacked;
					series.chartTypeRecord = line;
				}
			}
		}
		return true;
	}
}

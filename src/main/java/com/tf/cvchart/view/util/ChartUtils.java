/*
 * Static helpers for the chart view: resolving title text, choosing a data-label mode and caption
 * for a series, rounding small values to a scale, formatting numbers for display, and checking or
 * reshaping surface and bubble chart data. formatCellValue shares three lazily built date formats
 * across all callers, guarded by the class lock. validateSurfaceData only inspects the
 * ChartDocument and throws when data is too short. normalizeBubbleSeries changes the document in
 * place by folding pairs of series sheets into one and removing the partners.
 */
package com.tf.cvchart.view.util;

import com.tf.common.manager.StringManager;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.LabelModeRecord;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartStrings;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.LocaleSettings;
import com.tf.spreadsheet.doc.format.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ChartUtils {
	/**
	 * The three date formats are built once, on the first formatCellValue call, with that call's
	 * formatter, and then shared by every later call whatever its context.
	 */
	private static FormatEntry shortDateFormat = null;
	private static FormatEntry yearMonthFormat = null;
	private static FormatEntry yearFormat = null;

	public static String formatValue(ChartTitle title, ChartContext context) {
		return ChartLabelUtil.getTitleText(title, context.getChart(), context.getHost());
	}

	public static byte getLabelMode(ChartContext context, ChartSeries series,
			int idx, boolean xIsMja) {
		// Stays 0 whenever the chart has more than one chart group; otherwise category-labeled
		// series give 1, surface series 2, vary-color-labeled series 1 only with vary colors on,
		// and any other series 1 only when idx is 1, xIsMja is false and colors vary. For example
		// idx 1 with xIsMja false and vary colors gives 1, while idx 0 gives 0.
		byte labelMode = 0;

		boolean isVary = series.format.isVaryColors();
		boolean varyColorLabeled = series.isVaryColorLabeled();
		boolean categoryLabeled = series.isCategoryLabeled();
		boolean surface = series.isSurface();

		boolean noType = context.getChart().chartGroups.size() <= 1;

		if (noType) {
			if (categoryLabeled)
				labelMode = 1;
			else if (surface)
				labelMode = 2;
			else if (varyColorLabeled) {
				if (isVary)
					labelMode = 1;
			} else {
				if (idx == 1 && !xIsMja && isVary)
					labelMode = 1;
			}
		}

		return labelMode;
	}

	public static String getLabelText(ChartContext context, LabelModeRecord labelMode,
			int idx) {
		// An unknown mode keeps the empty caption, so the result is just " (series name)".
		String labelText = "";

		switch (labelMode.mode) {
		case 0:
			labelText = labelMode.parameter == 1 ? ChartStrings.labelTexts[1]
					: ChartStrings.labelTexts[0];
			break;
		case 1:
			labelText = ChartStrings.labelTexts[2];
			break;
		case 2:
			labelText = ChartStrings.labelTexts[3];
			break;
		case 3:
			labelText = ChartStrings.labelTexts[4];
			break;
		case 4:
			// The parameter, as text, is passed under the key PERIOD to StringManager.format
			// together with labelTexts[5].
			labelText = StringManager.format(
					ChartStrings.labelTexts[5], "PERIOD", String.valueOf(labelMode.parameter));
			break;
		default:
			break;
		}
		labelText += " (" + context.getSeriesName(idx, true) + ")";

		return labelText;
	}

	public static final double roundToScale(double value, double scale) {
		double ceil;
		// Values whose magnitude is 1 or more come back unchanged; smaller ones are rounded
		// half-even to the decimal place of scale's power of ten. Example: scale 0.05 gives
		// floor(log10 0.05) = -2, so setScale(2), and 0.123 becomes 0.12.
		if (Math.abs(value) >= 1)
			ceil = value;
		else {
			int exp = (int) Math.floor(Math.log10(scale));
			BigDecimal v = new BigDecimal(value);
			v = v.setScale(-exp, RoundingMode.HALF_EVEN);
			ceil = v.doubleValue();
		}
		return ceil;
	}

	/**
	 * @param index
	 *            index of the number format
	 */
	public static String formatCellValue(int index, double value,
			boolean isParsable, ChartControl chartControl, short dateIdx) {
		ChartContext context = chartControl.getContext();
		FormatUtil formatUtil = context.getFormatUtil();
		NumberFormatter formatSet = context.getFormatter();

		// The class lock makes the null check and the three assignments one step, so concurrent
		// first calls cannot see a half-built set.
		synchronized (ChartUtils.class) {
			if (shortDateFormat == null) {
				shortDateFormat = new FormatEntry("yy-mm-dd", formatSet.parse("yy-mm-dd"));
				yearMonthFormat = new FormatEntry("yyyy-mm", formatSet.parse("yyyy-mm"));
				yearFormat = new FormatEntry("yyyy", formatSet.parse("yyyy"));
			}
		}

		// An index past the last entry falls back to entry 0; with 5 entries, index 5 or more
		// becomes 0.
		if ((formatUtil.getCount() - 1) < index) {
			index = 0;
		}

		FormatEntry fe = null;
		// Date values ignore index and use a fixed format by dateIdx: 0 is yy-mm-dd, 1 is yyyy-mm,
		// and any other value yyyy.
		if (isParsable) {
			switch (dateIdx) {
			case 0:
				fe = shortDateFormat;
				break;
			case 1:
				fe = yearMonthFormat;
				break;
			default:
				fe = yearFormat;
			}
		} else {
			fe = formatUtil.getEntry(index);
		}

		String val = null;
		// The entry's pre-parsed format is used when present, else its code is parsed now; the
		// 1904 flag follows the host's locale date system, and a null result from the formatter
		// becomes an empty string.
		char[] vals = formatSet.format(fe.parsedFormat != null ? fe.parsedFormat : formatSet.parse(fe.code), value,
				context.getHost().getLocaleSettings().getDateSystem() == LocaleSettings.DATE_1904);
		if (vals != null) {
			val = new String(vals);
		} else {
			val = "";
		}
		return val;
	}
	
	/**
	 * Check the data.
	 */
	public static void validateSurfaceData(ChartDocument doc) throws InsufficientBubbleDataException, InsufficientSurfaceDataException{
		// Only the first series of the first group decides the chart kind. Surface needs at least
		// 2 items; bubble needs at least 1, and exactly 1 is also rejected when the first sheet's
		// plot-area referenceType is 1.
		ChartSeries series = doc.getGroup(0).getSeries(0);
		int itemCount = doc.getItemCount();
		if(series.isSurface() == true){ //surface chart
			if(itemCount < 2){
				throw new InsufficientSurfaceDataException();
			}
		}else if(series.isBubble() == true){ //bubble chart
			if(itemCount <= 0){
				throw new InsufficientBubbleDataException();
			}else if(itemCount == 1){
				if (doc.getSheet(0).plotAreaRecord.referenceType == 1) {
					throw new InsufficientBubbleDataException();
				}
			}
		}
	}
	
	public static void normalizeBubbleSeries(ChartDocument doc) throws InsufficientBubbleDataException{
		int seriesCount = doc.seriesTable.charts.size();
		// With fewer than two series the first sheet must exist and have a plot-area formula or an
		// axis formula; if only the axis one exists, a clone of the axis record becomes the
		// plot-area record with type 3 and the value type is copied as bubble type.
		if(seriesCount < 2){
			ChartSheet sheet = doc.getSheet(0);
			if(sheet == null ){
				throw new InsufficientBubbleDataException();
			}else {
				if (sheet.plotAreaRecord.formula == null) {
					if (sheet.axisRecord.formula == null) {
						throw new InsufficientBubbleDataException();
					} else {
						// reuse a copy of the axis record in place of the missing one
						ChartCategories mj = (ChartCategories) sheet.axisRecord
								.clone();
						sheet.sheetProperties.bubbleType = sheet.sheetProperties.valueType;
						mj.type = 3;
						sheet.plotAreaRecord = mj;
					}
				}
			}

		}else {
			ArrayList removeRefSeq = new ArrayList();
			// c numbers the kept even-indexed sheets 0, 1, 2; with 5 series, sheets 0, 2 and 4 get
			// series index 0, 1 and 2, sheet 4 keeps its own plot area since it has no partner,
			// and sheets 1 and 3 are removed.
			short c = 0;
			for (int i = 0; i < seriesCount; i++) {
				ChartSheet sheet = doc.getSheet(i);

				if (i % 2 == 0) {
					// merge the following series into this one; it is removed afterwards
					if (i + 1 <= seriesCount - 1) {
						ChartSheet std = doc.getSheet(i + 1);
						// The partner's legend record object itself becomes the plot area, not a
						// copy as in the single-series path, so setting type 3 also changes it on
						// the partner.
						ChartCategories mj = std.legendRecord;
						mj.type = 3;
						sheet.plotAreaRecord = mj;

						sheet.sheetProperties.bubbleCount = std.sheetProperties.valueCount;
						sheet.sheetProperties.bubbleType = std.sheetProperties.valueType;
						removeRefSeq.add(std);
					}

					SeriesRecord p = sheet.plotLayout.seriesRecord;
					p.index = c++;
				}
			}

			// Removal waits until pairing is done so that getSheet(i) still finds each sheet at
			// its original index during the loop.
			int numOfSeriesToBeRemoved = removeRefSeq.size();
			for (int i = 0; i < numOfSeriesToBeRemoved; i++) {
				ChartSheet sheet = (ChartSheet) removeRefSeq.get(i);
				doc.removeSheet(sheet);
			}
		}
	}
}

/*
 * Serialises a ChartDocument as BIFF8 chart records, all of them through writeRecord, most by way
 * of writeShorts, which lays out 16-bit little-endian values. save writes every series with
 * writeSeries, then passes the series-group number crt from one writeAxisGroup call to the next,
 * so series groups are numbered 0, 1, 2 ... across all axis groups. The workbook is kept only so
 * writeAi can turn reference formulas into tokens.
 */
package com.tf.chart.filter;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.FormulaExporter;
import com.thinkfree.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a chart's records into its BIFF8 chart substream (between the BOF and EOF its caller
 * writes): UNITS, the CHART record, and inside BEGIN/END each series (SERIES) with where its
 * name, values, categories and bubble sizes come from (the four AI records) and the series group
 * it is drawn in, the sheet's properties, each axis group (AXISPARENT) with its axes and series
 * groups, and the chart's title.
 */
public class ChartSaver {

	/** the largest record data; longer data goes on in CONTINUE records */
	static final int MAX_RECORD_DATA = 8224;

	/**
	 * Used only by writeAi, to export the series' reference formulas.
	 */
	private final Workbook2 book;

	/**
	 * @param session the document's session (the chart's records need nothing of it)
	 */
	public ChartSaver(Workbook2 book, DocumentSession session) {
		this.book = book;
	}

	public void save(OutputStream out, ChartDocument chart) throws ConversionException {
		try {
			// UNITS: always 0
			writeRecord(out, 0x1001, new byte[2]);
			// CHART: position and size in points (16.16); the embedding object's anchor sizes it
			writeRecord(out, 0x1002, new byte[16]);
			// An empty BEGIN opens the chart's nested records; the END written last in save closes
			// it.
			writeRecord(out, 0x1033, new byte[0]);
			// A null chart still gets UNITS, CHART and an empty BEGIN/END pair.
			for (int i = 0; chart != null && i < chart.seriesTable.charts.size(); i++) {
				writeSeries(out, (ChartSheet) chart.seriesTable.charts.get(i));
			}
			if (chart != null) {
				// SHTPROPS: only the shown cells plotted, empty ones as gaps; AXESUSED: its axis groups
				writeShorts(out, 0x1044, 2, 0);
				writeShorts(out, 0x1046, chart.chartGroups.size());
				// crt runs on across groups: with two series in the first group and one in the
				// second, the numbers are 0, 1 and 2, and the calls return 2 and then 3.
				for (int i = 0, crt = 0; i < chart.chartGroups.size(); i++) {
					crt = writeAxisGroup(out, chart, i, crt);
				}
				ChartTitle title = chart.getTitle();
				if (title != null) {
					// Link 1 attaches the text to the chart itself.
					writeText(out, title.text, 1);
				}
			}
			writeRecord(out, 0x1034, new byte[0]);
		} catch (IOException e) {
			throw new ConversionException(2, e.getMessage(), e);
		}
	}

	private void writeSeries(OutputStream out, ChartSheet series) throws IOException {
		int categories = 0;
		int values = 0;
		if (series.plotLayout != null) {
			// Without a plot layout both counts stay 0.
			categories = series.getPlotRows();
			values = series.getPlotCols();
		}
		// SERIES data is six 16-bit fields, twelve bytes in all.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// categories and values numeric (1), bubble sizes numeric with none
		writeShort(data, 1);
		writeShort(data, 1);
		writeShort(data, categories);
		writeShort(data, values);
		writeShort(data, 1);
		writeShort(data, 0);
		writeRecord(out, 0x1003, data.toByteArray());
		writeRecord(out, 0x1033, new byte[0]);
		// Each AI record carries its own part number from ai.type, between the series' BEGIN and
		// END.
		writeAi(out, series.titleRecord);
		writeAi(out, series.legendRecord);
		writeAi(out, series.axisRecord);
		writeAi(out, series.plotAreaRecord);
		// SERTOCRT: the series group it is drawn in
		writeShorts(out, 0x1045, series.getChartKind());
		writeRecord(out, 0x1034, new byte[0]);
	}

	/**
	 * AXISPARENT: the axis group at the index with its place (POS), its axes (a category or x
	 * axis and a value axis; none for pies and doughnuts) and its series groups, numbered on from
	 * crt; the chart's first series group holds its legend. Returns the next series group's number.
	 */
	private static int writeAxisGroup(OutputStream out, ChartDocument chart, int index, int crt) throws IOException {
		ChartGroup group = chart.getGroup(index);
		writeShorts(out, 0x1041, index, 0, 0, 0, 0, 0, 0, 0, 0);
		writeRecord(out, 0x1033, new byte[0]);
		writeShorts(out, 0x104F, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0);
		// A group with no series has no main series and gets no axes.
		ChartSeries main = group.seriesList.isEmpty() ? null : group.getSeries(0);
		// A first series labelled by category writes no axes; otherwise axis 0 and then axis 1 are
		// written.
		for (int axis = 0; main != null && !main.isCategoryLabeled() && axis < 2; axis++) {
			// Axis 1 is always a value axis, and for chart types 5 and 11 (scatter and bubble)
			// axis 0 is one too.
			writeAxis(out, axis, axis == 1 || main.chartType == 5 || main.chartType == 11);
		}
		for (int i = 0; i < group.seriesList.size(); i++, crt++) {
			// Only series group 0 carries the legend, and only when the legend exists and is
			// visible.
			boolean legend = crt == 0 && chart.legend != null && chart.legend.format.visible;
			writeGroup(out, group.getSeries(i), crt, legend ? chart.legend : null);
		}
		writeRecord(out, 0x1034, new byte[0]);
		return crt;
	}

	/**
	 * AXIS of the type (0 category or x, 1 value or y) with its scale, all automatic: a value
	 * axis' VALUERANGE, or a category axis' CATSERRANGE (crossed at the first category, each
	 * labelled and marked, the value axis between categories) and AXCEXT.
	 */
	private static void writeAxis(OutputStream out, int type, boolean values) throws IOException {
		writeShorts(out, 0x101D, type, 0, 0, 0, 0, 0, 0, 0, 0);
		writeRecord(out, 0x1033, new byte[0]);
		if (values) {
			byte[] range = new byte[42];
			range[40] = 0x1F;
			writeRecord(out, 0x101F, range);
		} else {
			writeShorts(out, 0x1020, 1, 1, 1, 1);
			writeShorts(out, 0x1062, 0, 0, 0, 0, 0, 0, 0, 0, 0xEF);
		}
		writeRecord(out, 0x1034, new byte[0]);
	}

	/**
	 * CHARTFORMAT: a series group (its points in colours of their own or not; its number crt,
	 * which its series' SERTOCRT name), its chart type's record with its flags, CRTLINK, the
	 * legend when given (LEGEND: its place, its text), and when its slices stand out the format
	 * its series take (DATAFORMAT with PIEFORMAT).
	 */
	private static void writeGroup(OutputStream out, ChartSeries group, int crt, ChartLegend legend) throws IOException {
		// The varying-colours flag and crt are the last two fields.
		writeShorts(out, 0x1014, 0, 0, 0, 0, 0, 0, 0, 0, group.format.isVaryColors() ? 1 : 0, crt);
		writeRecord(out, 0x1033, new byte[0]);
		int stacked = group.isStacked() ? 1 : 0;
		switch (group.chartType) {
		case 0:
		case 1:
			// BAR: the overlap and gap of its bars; across (horizontal), stacked
			writeShorts(out, 0x1017, group.barFormat.overlap, group.barFormat.gap, (group.isVertical() ? 1 : 0) | stacked << 1);
			break;
		case 2:
		case 3:
			writeShorts(out, 0x1018, stacked);
			break;
		case 4:
		case 8:
			// PIE: its first slice's angle, the size of a doughnut's hole
			writeShorts(out, 0x1019, 0, group.chartType == 8 ? 50 : 0, 0);
			break;
		case 5:
		case 11:
			// SCATTER: the bubbles' size in percent, standing for their area; bubbles or points
			writeShorts(out, 0x101B, 100, 1, group.chartType == 11 ? 1 : 0);
			break;
		case 9:
		case 14:
			// RADAR or RADARAREA (filled), their category labels shown
			writeShorts(out, group.chartType == 9 ? 0x103E : 0x1040, 1, 0);
			break;
		case 10:
			writeShorts(out, 0x103F, group.isFilled() ? 1 : 0);
			break;
		default:
			// Any other chart type gets this record with only the stacked flag.
			writeShorts(out, 0x101A, stacked);
		}
		writeShorts(out, 0x1022, 0, 0, 0, 0, 0);
		if (legend != null) {
			int place = legend.format.markerType;
			// placed automatically, its entries in a column but at the top or bottom
			writeShorts(out, 0x1015, 0, 0, 0, 0, 0, 0, 0, 0, place | 1 << 8, place == 0 || place == 2 ? 7 : 15 | 1 << 4);
			writeRecord(out, 0x1033, new byte[0]);
			writeShorts(out, 0x104F, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0);
			// A null text with link 0 writes no SERIESTEXT and no OBJECTLINK.
			writeText(out, null, 0);
			writeRecord(out, 0x1034, new byte[0]);
		}
		if (group.isExploded()) {
			writeShorts(out, 0x1006, 0xFFFF, 0, 0, 0);
			writeRecord(out, 0x1033, new byte[0]);
			// The default format's slice offset goes into PIEFORMAT.
			writeShorts(out, 0x100B, group.defaultFormat.pieOffsetRecord.offset);
			writeRecord(out, 0x1034, new byte[0]);
		}
		writeRecord(out, 0x1034, new byte[0]);
	}

	/**
	 * TEXT (centred, its colour and font automatic; made by the chart when it has no characters)
	 * with its place (POS), where it comes from (AI: typed in the chart), its characters
	 * (SERIESTEXT) and what it is attached to (OBJECTLINK: 1 the chart; 0 none, the legend's).
	 */
	private static void writeText(OutputStream out, String text, int link) throws IOException {
		// Only one flags word changes with text: null selects the form the chart makes itself.
		writeShorts(out, 0x1025, 0x0202, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, text == null ? 0xB1 : 0x81, 0x4D, 0, 0);
		writeRecord(out, 0x1033, new byte[0]);
		writeShorts(out, 0x104F, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0);
		writeShorts(out, 0x1051, 0x0100, 0, 0, 0);
		if (text != null) {
			// The character count is written as one byte, so text is cut to 255 characters: a
			// 300-character title keeps its first 255.
			String chars = text.length() > 255 ? text.substring(0, 255) : text;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			writeShort(data, 0);
			data.write(chars.length());
			// 1 marks the characters as two bytes each, matching the UTF-16LE bytes that follow.
			data.write(1);
			data.write(chars.getBytes(StandardCharsets.UTF_16LE));
			writeRecord(out, 0x100D, data.toByteArray());
		}
		// Link 0 leaves out OBJECTLINK entirely.
		if (link != 0) {
			writeShorts(out, 0x1027, link, 0, 0);
		}
		writeRecord(out, 0x1034, new byte[0]);
	}

	/**
	 * AI: the part (0 name, 1 values, 2 categories, 3 bubble sizes), where its data comes from,
	 * whether it has its own number format, the format, and the reference's tokens.
	 */
	private void writeAi(OutputStream out, ChartCategories ai) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(ai.type);
		byte[] tokens = ai.formula == null ? null : new FormulaExporter(false, book).export(ai.formula);
		// A referenceType of 2 without tokens is written as 0, so no reference is claimed without
		// its formula.
		data.write(tokens == null && ai.referenceType == 2 ? 0 : ai.referenceType);
		// The flag is the reverse of linked: linked writes 0, unlinked 1.
		writeShort(data, ai.linked ? 0 : 1);
		writeShort(data, ai.formatIndex);
		if (tokens != null) {
			data.write(tokens);
		} else {
			// Without tokens, two zero bytes end the record.
			writeShort(data, 0);
		}
		writeRecord(out, 0x1051, data.toByteArray());
	}

	static void writeShort(OutputStream out, int v) throws IOException {
		// Low byte first: 0x1234 is written as 0x34 then 0x12; bits above 16 are dropped, and -1
		// becomes FF FF.
		out.write(v & 0xFF);
		out.write(v >> 8 & 0xFF);
	}

	/**
	 * A record whose data is the 16-bit values.
	 */
	private static void writeShorts(OutputStream out, int type, int... values) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int v : values) {
			writeShort(data, v);
		}
		writeRecord(out, type, data.toByteArray());
	}

	/**
	 * A record: its type, length and data, data past MAX_RECORD_DATA in CONTINUE records.
	 */
	static void writeRecord(OutputStream out, int type, byte[] data) throws IOException {
		int pos = 0;
		// A do-while so that empty data still gets its header; 10000 bytes give one 8224-byte
		// record of the type and one 1776-byte CONTINUE (0x3C).
		do {
			int len = Math.min(MAX_RECORD_DATA, data.length - pos);
			writeShort(out, pos == 0 ? type : 0x3C);
			writeShort(out, len);
			out.write(data, pos, len);
			pos += len;
		} while (pos < data.length);
	}
}

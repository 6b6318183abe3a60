/*
 * Reads one chart substream, record by record, into a ChartDocument and, when an anchor is given,
 * places it on the sheet inside a host shape. parse keeps three counters. The BOF/EOF depth lets
 * it ignore records of nested substreams. The BEGIN/END level, together with the level at which
 * the current series opened, limits where SERTOCRT and AI records apply. readType and readAi
 * decode the fields of the record parse has just read into the current series group or series.
 */
package com.tf.calc.filter;

import com.tf.calc.doc.CalcChartDoc;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.PieOffsetRecord;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;

/**
 * Reads a chart embedded in a sheet from its BIFF8 chart substream (the records ChartSaver
 * writes): each series (SERIES) with where its name, values, categories and bubble sizes come
 * from (the four AI records in the series' BEGIN/END) and the series group it is drawn in, each
 * axis group (AXISPARENT) with its series groups (CHARTFORMAT: their chart type and flags, how
 * far their slices stand out), the legend's place and the chart's title, and puts the chart on
 * the sheet as the shape of its drawing's anchor.
 */
public class CalcChartParser implements CVXlsLoader.ChartSubstreamReader {

	private final SheetModel sheet;
	/**
	 * When set, AI records keep their part, reference type, flags and format, but no formula
	 * tokens are read.
	 */
	private final boolean biff7;

	/**
	 * @param session the document's session (the chart's records need nothing of it)
	 */
	public CalcChartParser(DocumentSession session, SheetModel sheet, boolean biff7) {
		this.sheet = sheet;
		this.biff7 = biff7;
	}

	public void parse(BiffReader reader, CVXlsLoader.FormulaConverter formulas, AnchorBounds anchor) throws IOException {
		ChartDocument chart = new ChartDocument();
		// series holds the current ChartSheet and group the last ChartSeries; group is never
		// cleared, so chart type and PIEFORMAT records always go to the latest CHARTFORMAT's
		// group.
		ChartSheet series = null;
		ChartSeries group = null;
		ChartTitle text = null;
		// Depth starts at 1, so the loop ends at the first EOF not balanced by a BOF read inside
		// it.
		int depth = 1;
		int level = 0;
		// This is -1 while no series is open. Example: a SERIES seen at level 1 sets it to 1, its
		// BEGIN takes level to 2 where its AI records are read, and the matching END brings level
		// back to 1, which closes the series.
		int seriesLevel = -1;
		while (depth > 0) {
			reader.readRecord();
			switch (reader.getRecordType()) {
			case 0x0809: // BOF
				depth++;
				break;
			case 0x000A: // EOF
				depth--;
				break;
			case 0x1033: // BEGIN
				level++;
				break;
			case 0x1034: // END
				level--;
				// Closing the block the SERIES record opened ends the series, so later AI or
				// SERTOCRT records no longer reach it.
				if (level == seriesLevel) {
					series = null;
					seriesLevel = -1;
				}
				break;
			case 0x1003: // SERIES
				// Records at a depth above 1 belong to a substream nested in the chart, and every
				// case here ignores them.
				if (depth == 1) {
					series = new ChartSheet(chart);
					series.plotLayout = new SeriesFormat(chart);
					chart.addSeries(series);
					seriesLevel = level;
				}
				break;
			case 0x1045: // SERTOCRT: the series group the series is drawn in
				if (series != null && depth == 1) {
					series.dataInfo.chartKind = (short) reader.readShort();
				}
				break;
			case 0x1041: // AXISPARENT
				if (depth == 1) {
					chart.chartGroups.add(new ChartGroup(chart));
				}
				break;
			case 0x1014: // CHARTFORMAT: a series group of the last axis group, its points varied in colour or not
				// A CHARTFORMAT before any AXISPARENT has no axis group to join and is dropped,
				// and group keeps its previous value.
				if (depth == 1 && !chart.chartGroups.isEmpty()) {
					group = new ChartSeries(chart);
					group.defaultFormat = new SeriesFormat(chart);
					// The 16 bytes before the flags are skipped, and only bit 0 of the flags is
					// kept.
					reader.skip(16);
					group.format.varyColors = (reader.readShort() & 0x01) != 0;
					chart.getGroup(chart.chartGroups.size() - 1).addSeries(group);
				}
				break;
			case 0x1017: // BAR, LINE, PIE, AREA, SCATTER, RADAR, SURF, RADARAREA
			case 0x1018:
			case 0x1019:
			case 0x101A:
			case 0x101B:
			case 0x103E:
			case 0x103F:
			case 0x1040:
				if (group != null && depth == 1) {
					readType(reader, group);
				}
				break;
			case 0x100B: // PIEFORMAT: how far the series group's slices stand out
				if (group != null && depth == 1) {
					// A new PieOffsetRecord replaces any earlier one of the same group.
					group.defaultFormat.pieOffsetRecord = new PieOffsetRecord();
					group.defaultFormat.pieOffsetRecord.offset = (short) reader.readShort();
				}
				break;
			case 0x1015: // LEGEND: its place
				if (depth == 1) {
					chart.legend = new ChartLegend(chart);
					// Only the byte after the first 16 bytes is read, into markerType; the rest of
					// LEGEND is not looked at.
					reader.skip(16);
					chart.legend.format.markerType = (byte) reader.readByte();
				}
				break;
			case 0x1025: // TEXT, its characters (SERIESTEXT) and what it is attached to (OBJECTLINK)
				// A TEXT inside a nested substream clears text, so its SERIESTEXT and OBJECTLINK
				// records are never taken as the title.
				text = depth == 1 ? new ChartTitle(chart) : null;
				break;
			case 0x100D:
				if (text != null) {
					// The two bytes before the string are skipped.
					reader.skip(2);
					text.text = reader.readString();
				}
				break;
			case 0x1027:
				// The text becomes the chart title only when the OBJECTLINK's first short is 1;
				// for other values the title is left as it was, and text stays current until the
				// next TEXT.
				if (text != null && reader.readShort() == 1) {
					chart.setTitle(text);
				}
				break;
			case 0x1051: // AI
				// Only AI records directly inside the series' BEGIN/END block count; those nested
				// a level deeper are skipped.
				if (series != null && depth == 1 && level == seriesLevel + 1) {
					readAi(reader, formulas, series);
				}
				break;
			default:
				break;
			}
		}
		// Without an anchor the chart is read but never placed. Otherwise the host is created,
		// given the chart document and the anchor's bounds, and then added to the sheet.
		if (anchor != null) {
			CVHostControlShape host = (CVHostControlShape) sheet.createShape(201, true, true);
			CalcChartDoc edit = new CalcChartDoc(sheet);
			edit.chart = chart;
			host.setHostControl(edit);
			host.setBounds(new CellBounds2(anchor));
			sheet.addShape(host);
		}
	}

	/**
	 * The series group's chart type (as ChartSeries numbers them) from its chart type record, with
	 * its flags: a bar group's overlap and gap, across (horizontal) and stacked; a line or area
	 * group stacked; a pie with a hole a doughnut; a scatter group's bubbles; a surface filled.
	 */
	private static void readType(BiffReader reader, ChartSeries group) {
		int type = reader.getRecordType();
		if (type == 0x1017) {
			group.chartType = 1;
			group.barFormat.overlap = (short) reader.readShort();
			group.barFormat.gap = (short) reader.readShort();
			int flags = reader.readShort();
			group.format.flipped = (flags & 0x01) != 0;
			group.stacked = (flags & 0x02) != 0;
		} else if (type == 0x1018 || type == 0x101A) {
			group.chartType = type == 0x1018 ? (byte) 2 : (byte) 6;
			group.stacked = (reader.readShort() & 0x01) != 0;
		} else if (type == 0x1019) {
			// The two bytes before the hole size are skipped; a hole size above 0 gives 8 instead
			// of 4.
			reader.skip(2);
			group.chartType = reader.readShort() > 0 ? (byte) 8 : (byte) 4;
		} else if (type == 0x101B) {
			// Four bytes are skipped to reach the flags, whose bit 0 gives 11 instead of 5.
			reader.skip(4);
			group.chartType = (reader.readShort() & 0x01) != 0 ? (byte) 11 : (byte) 5;
		} else if (type == 0x103F) {
			group.chartType = 10;
			group.filled = (reader.readShort() & 0x01) != 0;
		} else {
			// Only 0x103E (9) and 0x1040 (14) reach here, because parse calls readType only for
			// the eight chart type records.
			group.chartType = type == 0x103E ? (byte) 9 : (byte) 14;
		}
	}

	/**
	 * AI: the part (0 name, 1 values, 2 categories, 3 bubble sizes), where its data comes from
	 * (2 a reference), whether it has its own number format, the format, the reference's tokens.
	 */
	private void readAi(BiffReader reader, CVXlsLoader.FormulaConverter formulas, ChartSheet series) {
		int id = reader.readByte();
		int referenceType = reader.readByte();
		int flags = reader.readShort();
		int format = reader.readShort();
		// An id above 3 names no part of the series, and the record is ignored.
		ChartCategories ai = id == 0 ? series.titleRecord : id == 1 ? series.legendRecord
				: id == 2 ? series.axisRecord : id == 3 ? series.plotAreaRecord : null;
		if (ai == null) {
			return;
		}
		ai.referenceType = (byte) referenceType;
		// linked is set when bit 0 of the flags is clear.
		ai.linked = (flags & 0x01) == 0;
		ai.formatIndex = (short) format;
		// Tokens are taken only for BIFF8, and only when at least two bytes remain after the fixed
		// fields; the converter gets the whole record, a start offset and the record length.
		if (!biff7 && reader.getRecordLength() - reader.getPos() >= 2) {
			ai.formula = formulas.toPtgs(reader.getRecord(), reader.getPos() + 4, reader.getRecordLength());
		}
	}
}

package com.tf.chart.filter;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.FormulaExporter;
import com.thinkfree.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a chart's records into its BIFF8 chart substream (between the BOF and EOF its caller
 * writes): UNITS, the CHART record, and inside BEGIN/END each series (SERIES) with where its
 * name, values, categories and bubble sizes come from (the four AI records).
 */
public class ChartSaver {

	/** the largest record data; longer data goes on in CONTINUE records */
	static final int MAX_RECORD_DATA = 8224;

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
			writeRecord(out, 0x1033, new byte[0]);
			for (int i = 0; chart != null && i < chart.seriesTable.charts.size(); i++) {
				writeSeries(out, (ChartSheet) chart.seriesTable.charts.get(i));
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
			categories = series.getPlotRows();
			values = series.getPlotCols();
		}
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
		writeAi(out, series.titleRecord);
		writeAi(out, series.legendRecord);
		writeAi(out, series.axisRecord);
		writeAi(out, series.plotAreaRecord);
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
		data.write(tokens == null && ai.referenceType == 2 ? 0 : ai.referenceType);
		writeShort(data, ai.linked ? 0 : 1);
		writeShort(data, ai.formatIndex);
		if (tokens != null) {
			data.write(tokens);
		} else {
			writeShort(data, 0);
		}
		writeRecord(out, 0x1051, data.toByteArray());
	}

	static void writeShort(OutputStream out, int v) throws IOException {
		out.write(v & 0xFF);
		out.write(v >> 8 & 0xFF);
	}

	/**
	 * A record: its type, length and data, data past MAX_RECORD_DATA in CONTINUE records.
	 */
	static void writeRecord(OutputStream out, int type, byte[] data) throws IOException {
		int pos = 0;
		do {
			int len = Math.min(MAX_RECORD_DATA, data.length - pos);
			writeShort(out, pos == 0 ? type : 0x3C);
			writeShort(out, len);
			out.write(data, pos, len);
			pos += len;
		} while (pos < data.length);
	}
}

package com.tf.calc.filter;

import com.tf.calc.doc.CalcChartDoc;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;

/**
 * Reads a chart embedded in a sheet from its BIFF8 chart substream (the records ChartSaver
 * writes): each series (SERIES) with where its name, values, categories and bubble sizes come
 * from (the four AI records in the series' BEGIN/END), and puts the chart on the sheet as the
 * shape of its drawing's anchor.
 */
public class CalcChartParser implements CVXlsLoader.ChartSubstreamReader {

	private final SheetModel sheet;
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
		ChartSheet series = null;
		int depth = 1;
		int level = 0;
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
				if (level == seriesLevel) {
					series = null;
					seriesLevel = -1;
				}
				break;
			case 0x1003: // SERIES
				if (depth == 1) {
					series = new ChartSheet(chart);
					chart.seriesTable.charts.add(series);
					seriesLevel = level;
				}
				break;
			case 0x1051: // AI
				if (series != null && depth == 1 && level == seriesLevel + 1) {
					readAi(reader, formulas, series);
				}
				break;
			default:
				break;
			}
		}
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
	 * AI: the part (0 name, 1 values, 2 categories, 3 bubble sizes), where its data comes from
	 * (2 a reference), whether it has its own number format, the format, the reference's tokens.
	 */
	private void readAi(BiffReader reader, CVXlsLoader.FormulaConverter formulas, ChartSheet series) {
		int id = reader.readByte();
		int referenceType = reader.readByte();
		int flags = reader.readShort();
		int format = reader.readShort();
		ChartCategories ai = id == 0 ? series.titleRecord : id == 1 ? series.legendRecord
				: id == 2 ? series.axisRecord : id == 3 ? series.plotAreaRecord : null;
		if (ai == null) {
			return;
		}
		ai.referenceType = (byte) referenceType;
		ai.linked = (flags & 0x01) == 0;
		ai.formatIndex = (short) format;
		if (!biff7 && reader.getRecordLength() - reader.getPos() >= 2) {
			ai.formula = formulas.toPtgs(reader.getRecord(), reader.getPos() + 4, reader.getRecordLength());
		}
	}
}

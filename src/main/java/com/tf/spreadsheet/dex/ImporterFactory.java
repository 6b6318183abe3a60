/*
 * Each method takes the book to fill, a stream over the part to read and the document session, and
 * returns the matching reader. The theme and chart readers also take the part's text encoding, and
 * the chart reader also takes the sheet that holds the chart.
 */
package com.tf.spreadsheet.dex;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.thinkfree.io.DocumentSession;

/**
 * Creates the viewer's .xlsx readers for a document that holds a spreadsheet part (a workbook, its
 * theme, a chart); implemented by the viewer's facade (com.tf.cvcalc.filter.facade.CCViewerFilter).
 */
public interface ImporterFactory {

	public XlsxImporter createCVXlsxImporter(Workbook2 workbook, PartStream partStream, DocumentSession documentSession)
			throws PartNotFoundException;

	public ThemeImporter createThemeImporter(PartStream theIS, String encoding, Workbook2 book, DocumentSession session)
			throws PartNotFoundException;

	public ChartImporter createDrawingMLChartImporter(Workbook2 book, PartStream partStream, String encoding,
			SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException;
}

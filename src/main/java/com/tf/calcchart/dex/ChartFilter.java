/*
 * Declares the two chart export steps the editors call: writing a chart's data workbook as xlsx,
 * and making the DrawingML exporter for one chart shape on a sheet.
 */
package com.tf.calcchart.dex;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

/**
 * Writes a chart document's parts (its data book as .xlsx, its DrawingML chart part); implemented
 * by the editor's chart facade (com.tf.calc.filter.facade.CCEditorFilter).
 */
public interface ChartFilter {

	public String exportXLSX(DocumentSession session, int exportFormat, Workbook2 workbook);

	public ChartExporter createGraphicDataChartExporter(int exportFormat, String selfPath, CVHostControlShape chartShape,
			SpreadsheetSheet sh, String documentName);
}

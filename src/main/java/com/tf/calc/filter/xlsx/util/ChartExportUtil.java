/*
 * Writes a chart's data book to a new temporary .xlsx file of the session. A FileFilterContext
 * aimed at that file carries the book to a CalcXlsxWriter, and the writer's doFilter result
 * decides between returning the file's path and returning null.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;

import java.io.File;

/**
 * Writes the book holding a chart's data as an .xlsx package, for a document that embeds the
 * chart with its data.
 */
public class ChartExportUtil {

	/**
	 * Writes the book with the editor's .xlsx writer into a temporary file of the session.
	 * @param exportFormat the document's export id (the data book is written as .xlsx whatever it is)
	 * @return the written file's path, or null when the writer failed
	 */
	public static String exportXLSX(DocumentSession session, int exportFormat, Workbook2 workbook) {
		File out = session.createTempFile("chart", ".xlsx");
		CalcXlsxWriter writer = new CalcXlsxWriter(session);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		// The book reaches the writer through this context property, which is set before the
		// context is handed over and before doFilter runs.
		ctx.putProperty("book", workbook);
		writer.setFileFilterContext(ctx);
		return writer.doFilter() ? out.getPath() : null;
	}
}

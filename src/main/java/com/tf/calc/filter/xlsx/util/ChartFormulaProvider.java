/*
 * Supplies the formula unparser of one fixed book, fetched from the book's calc engine on every
 * call, so chart exporters can write series references without a workbook exporter.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.calc.filter.xlsx.write.IFormulaProvider;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

/**
 * Writes a chart's series references as text with the formula unparser of the book holding the
 * chart's data, for a chart exported outside a workbook's export (no WorkbookExporter to ask).
 */
public class ChartFormulaProvider implements IFormulaProvider {

	private final Workbook2 book;

	public ChartFormulaProvider(Workbook2 book) {
		this.book = book;
	}

	public FormulaUnparser getFormulaUnparser() {
		return book.getCalcEngine().getUnparser();
	}
}

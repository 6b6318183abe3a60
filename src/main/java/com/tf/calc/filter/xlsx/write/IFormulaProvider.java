/*
 * Exposes the book's formula unparser so part exporters can turn stored formula data into text.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.formula.FormulaUnparser;

/**
 * A part exporter that writes formulas (a chart's series references, a pivot cache's source) as
 * text: the book's formula unparser.
 */
public interface IFormulaProvider {

	FormulaUnparser getFormulaUnparser();
}

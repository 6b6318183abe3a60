package com.tf.spreadsheet.doc.formula;

/**
 * The rule a function gives for the error values among its arguments, kept with the values it
 * reads (FormulaValueHolder, RangeValues).
 */
public interface ErrorConverter {
}

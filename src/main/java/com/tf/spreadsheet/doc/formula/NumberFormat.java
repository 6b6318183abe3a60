package com.tf.spreadsheet.doc.formula;

/**
 * The number format a function's result takes from its arguments, kept with the values it
 * reads (FormulaValueHolder, RangeValues).
 */
public interface NumberFormat {
}

package com.tf.cvcalc.doc;

/**
 * A block of cells that hold one formula together: an array formula (ArrayFormulaRecord) or a
 * shared formula (CellValue).
 */
public interface FormulaGroup {
}

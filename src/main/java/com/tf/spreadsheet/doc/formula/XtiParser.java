package com.tf.spreadsheet.doc.formula;

/**
 * How the references of parsed formulas name sheets: through the reference table (XTI) of a book.
 */
public interface XtiParser {
}

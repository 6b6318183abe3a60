package com.tf.spreadsheet.doc.format;

/**
 * Marks a class that changes the cell formats (XFs) of a sheet's cells, as the style applier
 * does for a selection.
 */
public interface CellFormatModifier {
}

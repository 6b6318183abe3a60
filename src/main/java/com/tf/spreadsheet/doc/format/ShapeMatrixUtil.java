package com.tf.spreadsheet.doc.format;

/**
 * The mark of the format model's table entries (cell formats, palettes, font tables): objects
 * the book keeps in its style tables and copies with clone.
 */
public interface ShapeMatrixUtil extends Cloneable {
}

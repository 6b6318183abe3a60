package com.tf.spreadsheet.dex;

/**
 * The reader of a whole .xlsx package into a book, as ImporterFactory hands it out.
 */
public interface XlsxImporter {
}

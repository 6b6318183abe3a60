package com.tf.spreadsheet.dex;

/**
 * The reader of an .xlsx theme part (colour scheme and fonts), as ImporterFactory hands it out.
 */
public interface ThemeImporter {
}

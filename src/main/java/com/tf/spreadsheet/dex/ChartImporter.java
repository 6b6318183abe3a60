package com.tf.spreadsheet.dex;

/**
 * The reader of a DrawingML chart part into a chart model, as ImporterFactory hands it out.
 */
public interface ChartImporter {
}

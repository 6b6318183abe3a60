package com.tf.calcchart.dex;

/**
 * The writer of one DrawingML chart part, as ChartFilter hands it out.
 */
public interface ChartExporter {
}

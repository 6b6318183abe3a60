/*
 * One call by which a chart part takes its font from a font table and a scale rate.
 */
package com.tf.cvchart.view.ctrl.util;

import com.tf.spreadsheet.doc.format.FontTable;

/**
 * A chart part whose text font is scaled with the chart: its font is set to the table's font
 * scaled by the rate.
 */
public interface FontScalable {
    void applyFormat(FontTable ft, float rate);
}

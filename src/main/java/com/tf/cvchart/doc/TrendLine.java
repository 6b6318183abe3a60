/*
 * Chart element holding a trend line's line format, copied into another document by cloneFor.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.PlotAreaRecord;

/**
 * A series' trend line: the line format it is drawn in (null: automatic).
 */
public class TrendLine extends ChartElement {
    public PlotAreaRecord format;

    public TrendLine(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        TrendLine result = new TrendLine(document);
        // A null format stays null in the copy; otherwise the record is cloned, so the two lines
        // can be styled apart.
        if (format != null) {
            result.format = (PlotAreaRecord) format.clone();
        }
        return result;
    }
}

/*
 * Holds only a plot area's frame; cloneFor gives the copy the same PlotAreaFrame object, so both
 * documents share it.
 */
package com.tf.cvchart.doc;

/**
 * A chart's plot area: its frame (null: none, drawn in the default colours).
 */
public class ChartPlotArea extends ChartElement {
    public PlotAreaFrame frame;

    public ChartPlotArea(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartPlotArea result = new ChartPlotArea(document);
        result.frame = frame;
        return result;
    }
}

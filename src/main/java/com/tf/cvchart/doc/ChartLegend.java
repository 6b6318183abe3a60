package com.tf.cvchart.doc;

/**
 * A chart's legend (or the data table drawn with its keys): its frame (null: no frame, drawn in
 * the default colours).
 */
public class ChartLegend extends ChartElement {
    public PlotAreaFrame frame;

    public ChartLegend(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartLegend result = new ChartLegend(document);
        result.frame = frame;
        return result;
    }
}

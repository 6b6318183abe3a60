package com.tf.cvchart.doc;

/**
 * A chart's series group: the format its series take when they have none of their own, and
 * its trend line.
 */
public class ChartSeries extends ChartElement {
    public SeriesFormat defaultFormat;
    public TrendLine trendLine;

    public ChartSeries(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartSeries result = new ChartSeries(document);
        if (defaultFormat != null) {
            result.defaultFormat = (SeriesFormat) defaultFormat.cloneFor(document);
        }
        if (trendLine != null) {
            result.trendLine = (TrendLine) trendLine.cloneFor(document);
        }
        return result;
    }
}

package com.tf.cvchart.doc;

/**
 * A chart's series group: the format its series take when they have none of their own, and
 * its trend line; stacked when its series are drawn on top of each other, reversed when its
 * value axis runs the other way.
 */
public class ChartSeries extends ChartElement {
    public SeriesFormat defaultFormat;
    public TrendLine trendLine;
    public boolean stacked;
    public boolean reversed;

    public ChartSeries(ChartDocument document) {
        super(document);
    }

    public boolean isStacked() {
        return stacked;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartSeries result = new ChartSeries(document);
        result.stacked = stacked;
        result.reversed = reversed;
        if (defaultFormat != null) {
            result.defaultFormat = (SeriesFormat) defaultFormat.cloneFor(document);
        }
        if (trendLine != null) {
            result.trendLine = (TrendLine) trendLine.cloneFor(document);
        }
        return result;
    }
}

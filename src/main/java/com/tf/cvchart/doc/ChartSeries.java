package com.tf.cvchart.doc;

/**
 * A chart's series group: the format its series take when they have none of their own.
 */
public class ChartSeries extends ChartElement {
    public SeriesFormat defaultFormat;

    public ChartSeries(ChartDocument document) {
        super(document);
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        ChartSeries result = new ChartSeries(document);
        if (defaultFormat != null) {
            result.defaultFormat = (SeriesFormat) defaultFormat.cloneFor(document);
        }
        return result;
    }
}

package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;

/**
 * A series of a chart sheet: its place (series record), the chart it is drawn in, and its
 * marker (null: automatic).
 */
public class SeriesFormat extends ChartElement {
    public SeriesRecord seriesRecord = new SeriesRecord();
    public short chartIndex;
    public ChartBoundsRecord markerFormat;

    public SeriesFormat(ChartDocument document) {
        super(document);
    }

    public void setChartIndex(short chartIndex) {
        this.chartIndex = chartIndex;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        SeriesFormat result = new SeriesFormat(document);
        result.seriesRecord = (SeriesRecord) seriesRecord.clone();
        result.chartIndex = chartIndex;
        if (markerFormat != null) {
            result.markerFormat = (ChartBoundsRecord) markerFormat.clone();
        }
        return result;
    }
}

package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;

/**
 * A series of a chart sheet: its place (series record), the chart it is drawn in, and its
 * marker, area, line and shape formats (null: automatic, taken from the series group's default).
 */
public class SeriesFormat extends ChartElement {
    public SeriesRecord seriesRecord = new SeriesRecord();
    public short chartIndex;
    public ChartBoundsRecord markerFormat;
    public PlotAreaFormat areaFormat;
    public PlotAreaRecord lineFormat;
    public ChartShapeRecord shapeFormat;
    /** Whether its line is drawn as a smooth curve (null: not smoothed). */
    public Smoothing smoothing;

    public SeriesFormat(ChartDocument document) {
        super(document);
    }

    public void setChartIndex(short chartIndex) {
        this.chartIndex = chartIndex;
    }

    /**
     * Whether all its formats are automatic.
     */
    public boolean isDefault() {
        return markerFormat == null && areaFormat == null && lineFormat == null && shapeFormat == null;
    }

    @Override
    public Object cloneFor(ChartDocument document) {
        SeriesFormat result = new SeriesFormat(document);
        result.seriesRecord = (SeriesRecord) seriesRecord.clone();
        result.chartIndex = chartIndex;
        if (markerFormat != null) {
            result.markerFormat = (ChartBoundsRecord) markerFormat.clone();
        }
        if (areaFormat != null) {
            result.areaFormat = (PlotAreaFormat) areaFormat.clone();
        }
        if (lineFormat != null) {
            result.lineFormat = (PlotAreaRecord) lineFormat.clone();
        }
        if (shapeFormat != null) {
            result.shapeFormat = (ChartShapeRecord) shapeFormat.clone();
        }
        result.smoothing = smoothing;
        return result;
    }

    /**
     * A series line's smoothing.
     */
    public static class Smoothing {
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}

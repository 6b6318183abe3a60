/*
 * Reuses the radar record, label flag included, and only reports chart type 14 instead of 9.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A filled radar group's kind: a radar whose series are drawn as filled areas.
 */
public class FilledRadarChartTypeRecord extends RadarChartTypeRecord {

    @Override
    public byte getChartType() {
        return 14;
    }
}

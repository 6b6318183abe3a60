/*
 * Reports chart type 9 and keeps whether category labels show, which is on by default.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A radar group's kind: whether its category labels are shown around the web.
 */
public class RadarChartTypeRecord extends ChartTypeRecord {
    public boolean showLabels = true;

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    @Override
    public byte getChartType() {
        return 9;
    }
}

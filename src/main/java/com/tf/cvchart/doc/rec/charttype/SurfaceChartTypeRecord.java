/*
 * Reports chart type 10 for surface groups and keeps their wire-frame flag, true by default.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A surface group's kind: filled, or drawn as its wire frame only (withoutWireframe false).
 */
public class SurfaceChartTypeRecord extends ChartTypeRecord {
    public boolean withoutWireframe = true;

    @Override
    public byte getChartType() {
        return 10;
    }
}

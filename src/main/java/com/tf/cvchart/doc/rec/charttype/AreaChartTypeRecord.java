/*
 * Gives area groups chart type 6, the type ChartTypeUtil uses for its area and stacked area
 * entries.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * An area group's kind: its areas drawn each from the axis, stacked, or stacked to a hundred percent.
 */
public class AreaChartTypeRecord extends ChartTypeRecord {

    @Override
    public byte getChartType() {
        return 6;
    }
}

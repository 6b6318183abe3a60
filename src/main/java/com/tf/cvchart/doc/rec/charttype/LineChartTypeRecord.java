/*
 * Reports chart type 2 and adds isPercentStacked, which reads the same flag as the inherited
 * isPercentage.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A line group's kind: its lines drawn each from the axis (standard), stacked on the ones
 * before, or stacked to a hundred percent.
 */
public class LineChartTypeRecord extends ChartTypeRecord {

    /**
     * Returns the inherited flag, just as the base method does.
     */
    public boolean isStacked() {
        return stacked;
    }

    public boolean isPercentStacked() {
        return percentStacked;
    }

    @Override
    public byte getChartType() {
        return 2;
    }
}

/*
 * Holds a pie group's hole size and first slice angle, and reports a pie or a doughnut from the
 * hole size.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * A pie group's kind: the size of its hole in percent of the pie (0 a pie, more a doughnut) and
 * the angle of its first slice in degrees.
 */
public class CircleChartTypeRecord extends ChartTypeRecord {
    public short holeSize;
    public short firstSliceAngle;

    @Override
    public byte getChartType() {
        // Any positive hole makes it a doughnut (8); a size of 0 or below gives a pie (4).
        return holeSize > 0 ? (byte) 8 : (byte) 4;
    }
}

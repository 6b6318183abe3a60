/*
 * Keeps four counters of a series, each starting at zero, and copies them with clone;
 * ChartLabelUtil.createSeriesFormat writes a point index into index and a chart index into rows.
 */
package com.tf.cvchart.doc.rec;

/**
 * A series' place in its chart: its index, the number of rows and columns of its data, and its kind.
 */
public class SeriesRecord implements Cloneable {
    public int index;
    public int rows;
    public int cols;
    public short type;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

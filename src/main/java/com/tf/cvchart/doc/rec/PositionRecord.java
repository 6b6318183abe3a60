/*
 * Cloneable record of the position and extent of a chart part placed by hand.
 */
package com.tf.cvchart.doc.rec;

/**
 * Where a part of a chart placed by hand stands: x and y in 1/4000 of the chart's width and
 * height, and its extent dx, dy (the plot area's in 1/4000 of the chart too; the legend's in EMU).
 */
public class PositionRecord implements Cloneable {
    /**
     * With x = 400 and y = 200, the part stands a tenth of the way across the chart and a
     * twentieth of the way down.
     */
    public int x;
    public int y;
    public int dx;
    public int dy;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}

/*
 * Small cloneable record pairing an axis-group number with a series index; clone copies both
 * fields.
 */
package com.tf.cvchart.doc.rec;

/**
 * Which axis group (1 primary, 2 secondary) a chart's series are plotted on, and the series it belongs to.
 */
public class AxisInfoRecord implements Cloneable {
    /**
     * Starts at 1, the primary group, so a new record puts its series on the primary axes.
     */
    public short axisIndex = 1;
    public int seriesIndex;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

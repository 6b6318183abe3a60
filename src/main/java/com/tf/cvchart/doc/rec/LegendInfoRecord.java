/*
 * Legend record holding visibility, flag bits and placement, each with a default.
 */
package com.tf.cvchart.doc.rec;

/**
 * Whether a chart shows its legend.
 */
public class LegendInfoRecord implements Cloneable {
    public boolean visible = true;
    /** The legend's flags (0x20: it stands in the data table, keyed by its rows). */
    public short flags;
    /** Where the legend stands: 0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 where it was put. */
    public byte markerType = 3;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

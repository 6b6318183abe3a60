/*
 * Cloneable record of an axis group's index and the bounds the file gives it; clone copies all
 * five primitive fields.
 */
package com.tf.cvchart.doc.rec;

/**
 * An axis group's record: its index (0 primary, 1 secondary) and the place the file gives it
 * (x, y, dx, dy; not used for drawing).
 */
public class AxisParentRecord implements Cloneable {
    /**
     * Starts at 0, the primary group; this numbering is zero-based, unlike AxisInfoRecord's
     * axisIndex, where the primary group is 1.
     */
    public short groupId;
    public int x;
    public int y;
    public int dx;
    public int dy;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

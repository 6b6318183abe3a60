/*
 * Cloneable record of a pie slice's explosion; an offset of 25 moves the slice out by a quarter of
 * the radius.
 */
package com.tf.cvchart.doc.rec;

/**
 * How far a pie slice (or all slices of a series) stands out from the centre, in percent of the
 * radius (0: not exploded).
 */
public class PieOffsetRecord implements Cloneable {
    public short offset;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

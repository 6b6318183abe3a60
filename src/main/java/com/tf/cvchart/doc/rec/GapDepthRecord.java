/*
 * Cloneable record of a 3-D group's series gap depth, 150 percent by default; for a column 40
 * pixels wide, that is 60 pixels.
 */
package com.tf.cvchart.doc.rec;

/**
 * The depth between the rows of a 3-D chart group's series, in percent of a column's width.
 */
public class GapDepthRecord implements Cloneable {
    public short gapDepth = 150;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

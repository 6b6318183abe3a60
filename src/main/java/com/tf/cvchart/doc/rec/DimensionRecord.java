package com.tf.cvchart.doc.rec;

/**
 * The 3-D depth of a chart group and where the category axis crosses (the category number).
 */
public class DimensionRecord implements Cloneable {
    public short categoryCrossing = 1;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

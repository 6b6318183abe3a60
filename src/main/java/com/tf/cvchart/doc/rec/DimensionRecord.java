/*
 * Cloneable record of how a category axis is crossed, automatic unless it is built with false.
 */
package com.tf.cvchart.doc.rec;

/**
 * Where the other axis crosses a category axis: automatically (categoryCrossing: at its start
 * or end, as its scale says) or at the category its scale gives.
 */
public class DimensionRecord implements Cloneable {
    public boolean categoryCrossing = true;

    public DimensionRecord() {
    }

    /**
     * Passing false makes the crossing follow the category the scale gives, rather than the axis'
     * start or end.
     */
    public DimensionRecord(boolean categoryCrossing) {
        this.categoryCrossing = categoryCrossing;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

package com.tf.cvchart.doc.rec;

/**
 * Where the value axis crosses the category axis: at a value, automatically, or at the last category.
 */
public class PlotOptionsRecord implements Cloneable {
    public double crossValue;
    public boolean crossAuto = true;
    public boolean crossAtEnd;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

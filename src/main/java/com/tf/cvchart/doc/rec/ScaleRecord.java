package com.tf.cvchart.doc.rec;

/**
 * Where an axis crosses the other: at a value, or at its end.
 */
public class ScaleRecord implements Cloneable {
    public double crossAt;
    public boolean atEnd;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

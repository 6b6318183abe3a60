package com.tf.cvchart.doc.rec;

/**
 * A chart element's manual layout, as the file gives it.
 */
public class ChartLayoutRecord implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

package com.tf.cvchart.doc.rec;

/**
 * Which gridlines a chart shows, as the file gives them.
 */
public class GridInfoRecord implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

/*
 * Cloneable record of a chart's value number format and kind; a new record has format index 0 and
 * kind 0, standard.
 */
package com.tf.cvchart.doc.rec;

/**
 * What a chart's data is: the number format of its values and its kind (0 standard, 1 stock, 2 bubble, 3 surface).
 */
public class DataInfoRecord implements Cloneable {
    public int formatIndex;
    public short chartKind;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

/*
 * Record with no fields, whose clone returns a new instance of the same runtime class.
 */
package com.tf.cvchart.doc.rec;

/**
 * The data range a chart group plots, as the file gives it.
 */
public class DataRecord implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

/*
 * Holds raw format bytes, two per point; it starts as an empty array, so a record with no points
 * never holds null.
 */
package com.tf.cvchart.doc.rec;

/**
 * The number formats of a series' values as the file keeps them with its cached values: a
 * little-endian short (the book's format index) for each point, in order.
 */
public class ValueFormatRecord implements Cloneable {
    public byte[] bytes = new byte[0];

    @Override
    public Object clone() {
        try {
            ValueFormatRecord r = (ValueFormatRecord) super.clone();
            // Copies the array, so changing a clone's bytes leaves this record's bytes untouched;
            // super.clone alone would share the array.
            r.bytes = bytes.clone();
            return r;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}

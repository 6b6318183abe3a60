package com.tf.spreadsheet.doc.format;

/**
 * A value with its code.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ValuePair {
    /**
     * Plain holder; callers read and write the fields directly.
     */
    public double value;
    public short code;
}

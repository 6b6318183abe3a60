/*
 * Lists eight consecutive palette indexes; LabelPositionUtil wraps any series index past 7 back to
 * the start with a remainder.
 */
package com.tf.cvchart.doc.util;

/**
 * The palette indexes series are drawn in when their format is automatic, by series index:
 * navy, magenta, yellow, cyan, purple, maroon, teal, blue (the palette's chart line colours).
 */
public final class DefaultColors {
    public static final int[] SERIES_COLORS = { 24, 25, 26, 27, 28, 29, 30, 31 };

    private DefaultColors() {
    }
}

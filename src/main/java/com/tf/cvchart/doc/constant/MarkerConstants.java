/*
 * Constant table mapping a series' position in order to a marker type number.
 */
package com.tf.cvchart.doc.constant;

/**
 * The markers series get when their format is automatic, by series index modulo 9 (1 square,
 * 2 diamond, 3 triangle, 4 X, 5 star, 6 short bar, 7 long bar, 8 circle, 9 plus): diamond,
 * square, triangle, X, star, circle, plus, short bar, long bar. PALETTE is the same table.
 */
public interface MarkerConstants {
    public static final int[] MARKER_POINT_INDEX = { 2, 1, 3, 4, 5, 8, 9, 6, 7 };

    /**
     * PALETTE refers to the same array object, so writing an element through either name changes
     * both.
     */
    public static final int[] PALETTE = MARKER_POINT_INDEX;
}

/*
 * Maps a series or point place onto the eight default series colours, and shifts the result down
 * by eight for fills.
 */
package com.tf.cvchart.doc.util;

/**
 * The automatic colours of a series' legend key, in the book palette's numbering: the chart fill
 * colours (kind 0, indices 16 to 23) and the chart line colours (kind 1, the series colours 24 to
 * 31), taken in turn by the series' place, or by the point's when the group varies its colours
 * by point.
 */
public final class LabelPositionUtil {
    /** How far the chart fill colours stand before the chart line colours in the palette. */
    private static final int FILL_OFFSET = 8;

    private LabelPositionUtil() {
    }

    /**
     * The palette index of the automatic colour of the kind (0 fill, 1 line) for the series at
     * the place seriesPlace, or, when autoMode and pointIndex is not -1, for that point.
     */
    public static int getPosition(byte kind, int seriesPlace, int pointIndex, boolean autoMode) {
        // A point picks its own colour only when autoMode is set and a point is given; -1 falls
        // back to the series place.
        int n = autoMode && pointIndex != -1 ? pointIndex : seriesPlace;
        // Wraps with the remainder: place 9 gives 9 % 8 = 1 and index 25, so a line colour of 25
        // or a fill of 17; a negative n gives a negative remainder, and the array lookup then
        // throws.
        int color = DefaultColors.SERIES_COLORS[n % DefaultColors.SERIES_COLORS.length];
        return kind == 1 ? color : color - FILL_OFFSET;
    }
}

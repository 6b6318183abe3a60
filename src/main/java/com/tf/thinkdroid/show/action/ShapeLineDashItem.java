/*
 * Maps each dash entry of the shape line menu, by its ordinal, to the dash and end cap numbers put
 * into the line format.
 */
package com.tf.thinkdroid.show.action;

/**
 * The line dash choices of the shape line menu, in its order (solid, round dot, square dot,
 * dash, dash dot, long dash, long dash dot, long dash dot dot): each the dash and end cap values
 * FormatShapeLineDashAction puts in the line format, as the spreadsheet editor's line style
 * presets (LineArrowAction) number them.
 */
enum ShapeLineDashItem {
    SOLID(0, 2),
    /**
     * Round dot is the only entry with end cap 0.
     */
    ROUND_DOT(2, 0),
    SQUARE_DOT(2, 2),
    DASH(6, 2),
    DASH_DOT(8, 2),
    LONG_DASH(7, 2),
    LONG_DASH_DOT(9, 2),
    LONG_DASH_DOT_DOT(10, 2);

    final int dash;
    final int endCap;

    ShapeLineDashItem(int dash, int endCap) {
        this.dash = dash;
        this.endCap = endCap;
    }
}

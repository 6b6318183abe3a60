/*
 * Maps each line end entry of the shape line menu, by its ordinal, to the numbers of its head and
 * tail arrowheads.
 */
package com.tf.thinkdroid.show.action;

/**
 * The line end choices of the shape line menu, in its order (line end styles 01 to 11): each the
 * arrowheads at the start (head) and end (tail) of the line, as the spreadsheet editor's line end
 * presets (LineStyleAction) number them (0 none, 1 triangle, 3 diamond, 4 oval, 5 open arrow).
 */
enum ShapeLineEndItem {
    NONE(0, 0),
    END_OPEN_ARROW(0, 5),
    START_OPEN_ARROW(5, 0),
    BOTH_OPEN_ARROWS(5, 5),
    END_TRIANGLE(0, 1),
    START_TRIANGLE(1, 0),
    BOTH_TRIANGLES(1, 1),
    /**
     * Mixed entries put the diamond or oval at the head and the triangle at the tail.
     */
    DIAMOND_TRIANGLE(3, 1),
    OVAL_TRIANGLE(4, 1),
    BOTH_DIAMONDS(3, 3),
    BOTH_OVALS(4, 4);

    final int head;
    final int tail;

    ShapeLineEndItem(int head, int tail) {
        this.head = head;
        this.tail = tail;
    }
}

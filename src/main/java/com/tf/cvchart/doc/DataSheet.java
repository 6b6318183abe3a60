/*
 * Stores a chart's own cell values in one map keyed by part, row and column packed into a long; a
 * later set for the same cell replaces the earlier value, number or text.
 */
package com.tf.cvchart.doc;

import java.util.HashMap;

/**
 * The data a chart keeps for itself (its own table, not cells of the book): for each part of its
 * series (1 the values, 2 the categories, 3 the bubble sizes) the value of each row (series) and
 * column (point), a number or a text.
 */
public class DataSheet {
    private final HashMap values = new HashMap(); // Long (type, row, column) -> Double or String

    public void setValue(byte type, int row, int col, double value) {
        values.put(key(type, row, col), Double.valueOf(value));
    }

    public void setValue(byte type, int row, int col, String value) {
        values.put(key(type, row, col), value);
    }

    /**
     * The value kept for the part, row and column (a Double or a String), or null.
     */
    public Object getValue(byte type, int row, int col) {
        return values.get(key(type, row, col));
    }

    /**
     * Rows and columns keep their low 24 bits, so keys are distinct only for 0 to 16777215; e.g.
     * type 1, row 2, column 3 packs to (1 << 48) | (2 << 24) | 3.
     */
    private static Long key(byte type, int row, int col) {
        return Long.valueOf(((long) type << 48) | ((long) (row & 0xFFFFFF) << 24) | (col & 0xFFFFFF));
    }
}

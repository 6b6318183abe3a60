/*
 * Keeps a shared constant table in a class that cannot be instantiated; callers must leave the
 * array's entries unchanged, since every reader sees the same array.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Number tables the cell format code steps through.
 */
public final class NumberFormatTypes {

    /**
     * The standard font sizes in points, in increasing order, that a font size steps up or down
     * to (the sizes the spreadsheet's font size list offers).
     */
    public static final short[] FONT_SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };

    private NumberFormatTypes() {
    }
}

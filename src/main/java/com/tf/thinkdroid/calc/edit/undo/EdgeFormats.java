/*
 * Copies the style indexes of one column's cells over a span of rows, to be read back by row
 * number.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.SheetModel;

/**
 * The cell format indexes of one column over some rows: the column beside a range, whose
 * borders an edit of the range may change.
 */
final class EdgeFormats {

    private final int firstRow;

    private final short[] formats;

    EdgeFormats(SheetModel sheet, int firstRow, int lastRow, int col) {
        this.firstRow = firstRow;
        // There is one entry per row: rows 5 to 7 give three entries, and getFormat(6) reads index
        // 1. A row outside the span throws ArrayIndexOutOfBoundsException.
        this.formats = new short[lastRow - firstRow + 1];
        for (int row = firstRow; row <= lastRow; row++) {
            formats[row - firstRow] = sheet.getCellStyleIndex(row, col);
        }
    }

    /**
     * The format index the cell of the given row had.
     */
    short getFormat(int row) {
        return formats[row - firstRow];
    }
}

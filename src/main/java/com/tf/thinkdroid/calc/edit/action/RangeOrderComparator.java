/*
 * Compares only the ranges' first row and first column, both descending, so a sort puts the range
 * that starts lowest or furthest right first.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CellRange;

import java.util.Comparator;

/**
 * Orders the ranges of a selection so that inserting or deleting at one range does not move the
 * ranges still to come: the later ones first (bottom to top, right to left). Forward (whole rows
 * put in or taken out) orders by rows first, otherwise by columns first.
 */
final class RangeOrderComparator
    implements Comparator<CellRange>
{

    private final boolean forward;

    RangeOrderComparator(boolean forward)
    {
        this.forward = forward;
    }

    @Override
    public final int compare(CellRange a, CellRange b)
    {
        // Example: with forward, ranges starting at row 5 and row 2 sort row 5 first, and on equal
        // rows the higher column comes first; without forward, columns decide and rows break ties.
        int rows = Integer.compare(b.firstRow, a.firstRow);
        int cols = Integer.compare(b.firstCol, a.firstCol);
        if (forward) {
            return rows != 0 ? rows : cols;
        }
        return cols != 0 ? cols : rows;
    }
}

package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CellRange;

import java.util.Comparator;

/**
 * Orders the ranges of a selection by where they start: top to bottom, then left to right
 * (forward), or the other way round, so that inserting or deleting at one range does not move
 * the ranges still to come.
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
        int order = a.firstRow != b.firstRow ? (a.firstRow < b.firstRow ? -1 : 1)
                : Integer.compare(a.firstCol, b.firstCol);
        return forward ? order : -order;
    }
}

/*
 * Pairs a rule group's index in the sheet's conditional-format list with its ranges from before an
 * insert or delete. The fields are package-private and are read directly within this package.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.spreadsheet.doc.RangeGroup;

/**
 * The ranges a conditional-format rule group (at its index in the sheet's rule list) had before
 * an insert or delete changed them, for the undo to put back. Stored as given, without copying.
 */
public final class UndoRuleBounds {
    public UndoRuleBounds(final int index, final RangeGroup ranges) {
        super();
        this.index = index;
        this.ranges = ranges;
    }

    int index;
    RangeGroup ranges;
}

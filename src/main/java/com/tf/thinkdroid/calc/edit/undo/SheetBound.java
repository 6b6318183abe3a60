package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.SheetModel;

/**
 * An undoable edit that belongs to one sheet; the undo manager drops such edits when that sheet
 * goes away.
 */
public interface SheetBound {

    /**
     * Tells whether this edit was made on the given sheet.
     */
    boolean isBoundTo(SheetModel sheet);
}

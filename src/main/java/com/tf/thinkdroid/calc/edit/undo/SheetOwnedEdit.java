/*
 * Exposes the sheet an edit was made on, so the undo manager can drop the edit when that sheet
 * goes away.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.SheetModel;

/**
 * An undoable edit that names the sheet it was made on; the undo manager drops it with that sheet
 * (as it drops a {@link SheetBound} edit bound to it).
 */
public interface SheetOwnedEdit {

    SheetModel getSheet();
}

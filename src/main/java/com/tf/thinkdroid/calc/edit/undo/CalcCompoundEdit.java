/*
 * Makes a compound edit count as bound to a sheet when any of its child edits is bound to it.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import com.tf.cvcalc.doc.SheetModel;

import java.util.Vector;

public class CalcCompoundEdit extends CompoundEdit implements SheetBound {

    /**
     * @see com.tf.thinkdroid.calc.edit.undo.SheetBound#isBoundTo(com.tf.cvcalc.doc.SheetModel)
     */
    @Override
    public boolean isBoundTo(SheetModel sheet) {
        // SheetOwnedEdit is checked first, by sheet identity, so an edit of both types never has
        // its isBoundTo called; an empty compound returns false.
        for (UndoableEdit e : edits) {
            if (e instanceof SheetOwnedEdit) {
                if (((SheetOwnedEdit) e).getSheet() == sheet) {
                    return true;
                }
            } else if (e instanceof SheetBound && ((SheetBound) e).isBoundTo(sheet)) {
                return true;
            }
        }
        return false;
    }
}

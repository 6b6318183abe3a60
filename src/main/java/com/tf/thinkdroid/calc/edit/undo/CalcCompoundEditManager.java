/*
 * Makes Swing's grouped undo support build CalcCompoundEdit groups. It also adds reset(), which
 * abandons an open group by rolling it back.
 */
package com.tf.thinkdroid.calc.edit.undo;


import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;
/**
 * Calc specific compound edit manager
 */
public final class CalcCompoundEditManager extends UndoableEditSupport {

    @Override
    protected final CompoundEdit createCompoundEdit() {
        return new CalcCompoundEdit();
    }
    
    /**
     * Ends and undoes any open group, then drops it without posting it to listeners. It also
     * zeroes the nesting level, so the next beginUpdate starts a fresh group.
     */
    public final void reset() {
        if (compoundEdit != null) {
            compoundEdit.end();
            compoundEdit.undo();
            compoundEdit = null;
        }
        updateLevel = 0;
    }
    
}

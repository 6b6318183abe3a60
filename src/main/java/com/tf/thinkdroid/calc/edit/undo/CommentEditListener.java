/*
 * Turns comment add and remove notifications into CommentAddRemoveEdit records, each carrying the
 * comment owner, the cell and whether the comment was added. The constructor fixes where the
 * records go: to an UndoableEditSupport, which notifies its listeners, or straight into one
 * CompoundEdit. The other target field stays null.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEditSupport;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentListener;
import com.tf.cvcalc.doc.CommentOwner;

public final class CommentEditListener implements CommentListener {
    public CommentEditListener(final CommentOwner sheetRef, final UndoableEditSupport comp) {
        super();
        this.sheetRef = sheetRef;
        this.comp = comp;
    }

    public CommentEditListener(final CommentOwner sheetRef, final CompoundEdit single) {
        super();
        this.sheetRef = sheetRef;
        this.single = single;
    }
    
    /**
     * The cell argument must be a CalcCell, or the cast throws ClassCastException.
     */
    @Override
    public final void onCommentAdded(final Object cell) {
        final CommentAddRemoveEdit e = new CommentAddRemoveEdit(this.sheetRef, (CalcCell)cell, true);
        
        // The support target is used whenever it was given. Otherwise the edit goes into the
        // compound edit, which only accepts it while that edit is still in progress.
        if(comp != null)
            comp.postEdit(e);
        else
            single.addEdit(e);
    }
    
    @Override
    public final void onCommentRemoved(final Object cell) {
        final CommentAddRemoveEdit e = new CommentAddRemoveEdit(this.sheetRef, (CalcCell)cell, false);

        if(comp != null)
            comp.postEdit(e);
        else
            single.addEdit(e);
    }
    
    private UndoableEditSupport comp;
    private CompoundEdit single;
    
    private CommentOwner sheetRef;
}

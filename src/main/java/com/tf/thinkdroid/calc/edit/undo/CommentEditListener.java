package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentListener;
import com.tf.cvcalc.doc.CommentOwner;

/**
 * Turns comment add and remove events into edits, sent to the manager when one was given,
 * otherwise to the single compound edit.
 */
public final class CommentEditListener implements CommentListener {
    public CommentEditListener(final CommentOwner sheetRef, final javax.b.b.g comp) {
        super();
        this.sheetRef = sheetRef;
        this.comp = comp;
    }

    public CommentEditListener(final CommentOwner sheetRef, final javax.b.b.d single) {
        super();
        this.sheetRef = sheetRef;
        this.single = single;
    }
    
    @Override
    public final void onCommentAdded(final Object cell) {
        final CommentAddRemoveEdit e = new CommentAddRemoveEdit(this.sheetRef, (CalcCell)cell, true);
        
        // Exactly one of comp and single is set, depending on the constructor used.
        if(comp != null)
            comp.a(e);
        else
            single.a(e);
    }
    
    @Override
    public final void onCommentRemoved(final Object cell) {
        final CommentAddRemoveEdit e = new CommentAddRemoveEdit(this.sheetRef, (CalcCell)cell, false);

        if(comp != null)
            comp.a(e);
        else
            single.a(e);
    }
    
    private javax.b.b.g comp;
    private javax.b.b.d single;
    
    private CommentOwner sheetRef;
}

/*
 * Undoes or redoes adding or removing one cell comment through its CommentOwner. When isAdd is
 * set, undo removes the comment and redo adds it back; when it is clear, the two are swapped.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentOwner;
import com.tf.cvcalc.doc.SheetModel;

/**
 * 셀댓글 삽입 취소/재작업을 위한 클래스
 */
public class CommentAddRemoveEdit extends AbstractUndoableEdit implements SheetBound {

    private CommentOwner cmtMgr;
    private CalcCell comment;
    /**
     * True when the recorded action added the comment; this decides which way undo and redo go.
     */
    private boolean isAdd;

    public CommentAddRemoveEdit(CommentOwner cmtMgr, CalcCell comment, boolean isAdd) {
        super();
        this.cmtMgr = cmtMgr;
        this.comment = comment;
        this.isAdd = isAdd;
    }

    @Override
    public final void undo() {
        super.undo();
        if (isAdd) {
            cmtMgr.removeComment(this.comment);
        } else {
            cmtMgr.addComment(this.comment, true);
        }
    }

    @Override
    public final void redo() {
        super.redo();
        if (isAdd) {
            cmtMgr.addComment(this.comment, true);
        } else {
            cmtMgr.removeComment(this.comment);
        }
    }

    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        // Returns true for any sheet, so this edit counts as bound to every sheet.
        return true;
    }

}

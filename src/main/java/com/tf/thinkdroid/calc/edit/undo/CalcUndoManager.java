package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;

/**
 * Undo manager of the calc editor, keeping up to 30 edits.
 */
public class CalcUndoManager extends UndoManager implements EditOperation {
    public CalcUndoManager() {
        // The undo history is capped at 30 edits.
        setLimit(30);
    }

    @Override
    public final void clear(Object obj) {
        
        // The loop runs from the end, so removing entry i leaves the indexes still to be visited
        // unchanged.
        for (int i = edits.size() - 1; i >= 0; i--) {
            UndoableEdit e = edits.get(i);
            
            if (e instanceof SheetOwnedEdit) {
                if (((SheetOwnedEdit) e).getSheet() == obj) {
                    trimEdits(i, i);
                }
            } else if (e instanceof SheetBound) {
                // The payload is taken to be a sheet; every edit tied to it is dropped.
                if (((SheetBound) e).isBoundTo((SheetModel) obj)) {
                    trimEdits(i, i);
                }
            }
        }
    }

    @Override
    public final void undoableEditHappened(UndoableEditEvent event) {
        super.undoableEditHappened(event);
    }


    @Override
    public final void redo() {
        // The edit that will be redone is read first, and held clip data is dropped if it is a
        // compound edit.
        clearCompoundState(editToBeRedone());
        editToBeRedone();
        super.redo();
    }
    
    @Override
    public final void undo() {
        clearCompoundState(editToBeUndone());
        editToBeUndone();
        super.undo();
    }
    
    private static void clearCompoundState(UndoableEdit edit) {
        if (edit instanceof CalcCompoundEdit) {
            // release the held clip data.
            ClipHolder.instance = null;
        }
    }

    @Override
    public final synchronized void reset() {
        super.discardAllEdits();
    }
}

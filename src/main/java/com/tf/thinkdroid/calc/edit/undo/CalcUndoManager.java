package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;

/**
 * Undo manager of the calc editor, keeping up to 30 edits.
 */
public class CalcUndoManager extends javax.b.b.e implements EditOperation {
    public CalcUndoManager() {
        // The undo history is capped at 30 edits.
        a(30);
    }

    @Override
    public final void clear(Object obj) {
        
        // The loop runs from the end, so removing entry i leaves the indexes still to be visited
        // unchanged.
        for (int i = edits.size() - 1; i >= 0; i--) {
            javax.b.b.f e = (javax.b.b.f) edits.get(i);
            
            if (e instanceof SheetOwnedEdit) {
                if (((SheetOwnedEdit) e).getSheet() == obj) {
                    a(i, i);
                }
            } else if (e instanceof SheetBound) {
                // The payload is taken to be a sheet; every edit tied to it is dropped.
                if (((SheetBound) e).isBoundTo((SheetModel) obj)) {
                    a(i, i);
                }
            }
        }
    }

    @Override
    public final void a(javax.b.a.a_2 event) {
        super.a(event);
    }


    @Override
    public final void b() {
        // The edit that will be undone is read first, and held clip data is dropped if it is a
        // compound edit.
        clearCompoundState(h());
        h();
        super.b();
    }
    
    @Override
    public final void a() {
        clearCompoundState(g());
        g();
        super.a();
    }
    
    private static void clearCompoundState(javax.b.b.f edit) {
        if (edit instanceof CalcCompoundEdit) {
            // release the held clip data.
            ClipHolder.instance = null;
        }
    }

    @Override
    public final synchronized void reset() {
        super.e();
    }
}

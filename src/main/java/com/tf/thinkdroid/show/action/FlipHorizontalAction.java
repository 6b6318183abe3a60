/*
 * Mirrors each active shape that allows rotation left to right by toggling its horizontal flip.
 * The changes sit between the table undo attachToCurrent and the detach/commitEdits pair. Unlike
 * the align and distribute actions, it works on any number of shapes, including one. Shapes whose
 * isRotateOK is false are left alone. collectShapes gathers the non-null active shapes, and
 * showDialog completes at once with the selection.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FlipHorizontalAction extends SelectionAction {
    public FlipHorizontalAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final void onPrepareResult(ActionParams t) {
        // Sets the close-popup flag to false in the result parameters.
        t.put("thinkdroid.action.closepopup", Boolean.FALSE);
    }

    @Override
    protected final void showDialog(Context c, Object selected) {
        finishWithResult(selected);
    }
    
@Override
final protected boolean performAction(List shapeList, final Object selected, ActionParams t) {
    boolean isPerformed = false;
    
    ShowEditorActivity showEditor = (ShowEditorActivity)getShowActivity();

    ShowUndoManager undoMgr = showEditor.getUndoSupport();
    undoMgr.tableUndo.attachToCurrent();
    
    Iterator iter = null;
    // Each flip inverts the current state, so running the action twice restores the shape.
    for (iter = shapeList.iterator(); iter.hasNext();) {
        final IShape shape = (IShape)iter.next();
        if(shape.isRotateOK()) {
            shape.setFlipH(!shape.isFlipH());
            // Becomes true once any shape flips. An empty list, or one holding only non-rotatable
            // shapes, returns false, though the attach/detach/commit calls still run.
            isPerformed = true;
        }
    }

    undoMgr.tableUndo.detach();
    undoMgr.tableUndo.commitEdits();
    
    return isPerformed;
}

    @Override
    protected final Object resolveItem(Object t) {
        // No item is resolved; the selection value is ignored.
        return null;
    }
    
    @Override
    protected final List collectShapes() {
        ShowEditorActivity showEditor = (ShowEditorActivity)getShowActivity();
        List shapeList = new ArrayList();
        
        ShapeList activeShapeList = showEditor.getActiveShapes();
        for (int i = 0; i < activeShapeList.getShapeCount(); ++i) {
            IShape shape = activeShapeList.getShape(i);
            if(shape != null) {
                shapeList.add(shape);
            }
        }
        
        return shapeList;
    }
}

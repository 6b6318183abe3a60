/*
 * Moves two or more active shapes so their top edges meet the highest top edge among them, as one
 * undoable change. collectShapes copies the editor's non-null active shapes into a list.
 * performAction finds the smallest y in a first pass and sets every shape's y to it in a second
 * pass. Bounds come from PaperSizeTable.getShapeBounds and go back through setBounds, between
 * attachToCurrent and the detach/commitEdits pair of the table undo support. showDialog completes
 * at once with the selection, and the popup is left open.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlignTopAction extends SelectionAction {
    public AlignTopAction(ShowEditorActivity activity, int actionId) {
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
    
    // A single shape or an empty selection changes nothing and returns false.
    if(shapeList.size() > 1) {
        ShowEditorActivity showEditor = (ShowEditorActivity)getShowActivity();

        ShowUndoManager undoMgr = showEditor.getUndoSupport();
        undoMgr.tableUndo.attachToCurrent();
        
        Iterator iter = null;
        final int INT_4V = Integer.MAX_VALUE;
        // Starting at Integer.MAX_VALUE lets any real top replace it. For example, tops 40 and 15
        // leave min at 15.
        int min = INT_4V;
        
        for (iter = shapeList.iterator(); iter.hasNext();) {
            final IShape shape = (IShape)iter.next();
            final Rectangle b = PaperSizeTable.getShapeBounds(shape);
            final int top = b.y;
            if(top < min) {
                min = top;
            }
        }

        for (iter = shapeList.iterator(); iter.hasNext();) {
            final IShape shape = (IShape)iter.next();
            final Rectangle b = PaperSizeTable.getShapeBounds(shape);
            // Only y changes; x, width and height come from the shape's current bounds unchanged.
            b.y = min;
            shape.setBounds(new RectangularBounds(b));
        }

        undoMgr.tableUndo.detach();
        undoMgr.tableUndo.commitEdits();
        isPerformed = true;
    }

    return isPerformed;
}


    @Override
    protected final Object resolveItem(Object t) {
        // No item is resolved; the selected value plays no part in the move.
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

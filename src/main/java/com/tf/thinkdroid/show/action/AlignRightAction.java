/*
 * Lines up the right edges of two or more active shapes with the rightmost right edge among them,
 * as one undoable change. collectShapes copies the editor's non-null active shapes into a plain
 * list. performAction then makes two passes over that list: the first finds the largest x + width,
 * and the second moves each shape so its right edge lands there. Bounds are read with
 * PaperSizeTable.getShapeBounds and written back with setBounds between attachToCurrent and the
 * detach/commitEdits pair of the table undo support. showDialog finishes at once with the
 * selection, and the popup is left open.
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

public final class AlignRightAction extends SelectionAction {
    public AlignRightAction(ShowEditorActivity activity, int actionId) {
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
    
    // With zero or one shape there is nothing to align against, so no bounds change and false is
    // returned.
    if(shapeList.size() > 1) {
        ShowEditorActivity showEditor = (ShowEditorActivity)getShowActivity();
        ShowUndoManager undoMgr = showEditor.getUndoSupport();
        // Every setBounds call below happens after attachToCurrent and before the
        // detach/commitEdits pair at the end of this branch.
        undoMgr.tableUndo.attachToCurrent();
        
        // Running maximum of x + width. For example, shapes at x=10,w=50 and x=100,w=20 give right
        // edges 60 and 120, so max ends at 120.
        int max = -1;
        Iterator iter = shapeList.iterator();
        while(iter.hasNext()) {
            IShape shape = (IShape)iter.next();
            Rectangle b = PaperSizeTable.getShapeBounds(shape);
            int right = (int)((double)b.x + b.width);
            if(right > max) {
                max = right;
            }
        }

        iter = shapeList.iterator();
        while(iter.hasNext()) {
            IShape shape = (IShape)iter.next();
            Rectangle b = PaperSizeTable.getShapeBounds(shape);
            // Width is kept and only x shifts: the shape at x=10,w=50 gets x = 120 - 50 = 70.
            b.x = max - b.width;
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
        // No item is resolved; performAction never reads the selected value.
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

/*
 * Horizontally centers two or more active shapes on one shared axis, keeping each shape's y, width
 * and height. collectShapes gathers the non-null active shapes. performAction takes their union
 * bounds, finds its middle x and moves every shape so its own middle lands there, all inside one
 * undo bracket. The dialog and item steps just pass through, since performAction never reads their
 * result.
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

import java.util.ArrayList;
import java.util.List;

public final class AlignHorizontalCenterAction extends SelectionAction {

    public AlignHorizontalCenterAction(ShowEditorActivity activity, int mActionID) {

        super(activity, mActionID);
    }

    @Override
    protected final void onPrepareResult(ActionParams params) {
        
        params.put("thinkdroid.action.closepopup", false);
    }
    
    @Override
    protected final void showDialog(Context context, final Object result) {
        
        finishWithResult(result);
    }

    @Override
    protected final Object resolveItem(final Object result) {
        
        return null;
    }

    @Override
    protected final List collectShapes() {
        
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        
        final List shapes = new ArrayList();

        final ShapeList list = activity.getActiveShapes();

        for (int i = 0; i < list.getShapeCount(); ++i) {

            final IShape shape = list.getShape(i);

            // Null entries in the active list are skipped, so the loops in performAction can call
            // methods on every element.
            if (shape != null) {

                shapes.add(shape);
            }
        }

        return shapes;
    }

    @Override
    protected final boolean performAction(final List shapes, final Object result, final ActionParams params) {
        
        boolean done = false;

        // With zero or one shape there is nothing to align against, so the method returns false
        // and opens no undo bracket.
        if (shapes.size() > 1) {
            
            ShowUndoManager undoSupport = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
            // Shape changes are bracketed by attachToCurrent here and by detach then commitEdits
            // below; all three calls happen only on this path.
            undoSupport.tableUndo.attachToCurrent();
            
            java.awt.Rectangle rect = null;

            for (final IShape shape : (List<IShape>)shapes) {

                final java.awt.Rectangle frame = PaperSizeTable.getShapeBounds(shape);

                if (rect == null) {

                    rect = new java.awt.Rectangle(frame);
                } else {

                    rect.add(frame);
                }
            }

            // Integer division rounds the middle down. For example, shapes at x=0 width 100 and
            // x=200 width 50 give a union of x=0 width 250, so originX is 125 and the shapes move
            // to x=75 and x=100.
            final int originX = rect.x + rect.width / 2;

            for (final IShape shape : (List<IShape>)shapes) {

                final java.awt.Rectangle frame = PaperSizeTable.getShapeBounds(shape);
                frame.x = originX - frame.width / 2;

                shape.setBounds(new RectangularBounds(frame));
            }
            
            undoSupport.tableUndo.detach();
            undoSupport.tableUndo.commitEdits();
            
            done = true;
        }

        return done;
    }

}

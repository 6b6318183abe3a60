/*
 * Aligns the left edges of two or more active shapes to the leftmost one, leaving y, width and
 * height as they were. collectShapes supplies the non-null active shapes. performAction first
 * scans for the smallest x, then rewrites each shape's bounds in a second pass inside one undo
 * bracket. The dialog and item steps pass straight through, and performAction ignores their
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

public final class AlignLeftAction extends SelectionAction {

    public AlignLeftAction(ShowEditorActivity activity, int mActionID) {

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

            // Null entries are dropped here so performAction can use every element without checks.
            if (shape != null) {

                shapes.add(shape);
            }
        }

        return shapes;
    }

    @Override
    protected final boolean performAction(final List shapes, final Object result, final ActionParams params) {

        boolean done = false;

        // Fewer than two shapes returns false without touching the undo manager.
        if (shapes.size() > 1) {

            ShowUndoManager undoSupport = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
            undoSupport.tableUndo.attachToCurrent();

            // Starting at Integer.MAX_VALUE lets the first shape's x always win. For example, x
            // values 40, 10 and 25 leave originX at 10, and all three shapes move to x=10.
            int originX = Integer.MAX_VALUE;

            for (final IShape shape : (List<IShape>)shapes) {

                final int x = PaperSizeTable.getShapeBounds(shape).x;
                originX = x < originX ? x : originX;
            }

            for (final IShape shape : (List<IShape>)shapes) {

                final java.awt.Rectangle frame = PaperSizeTable.getShapeBounds(shape);
                frame.x = originX;

                // The rectangle from getShapeBounds is edited in place and then wrapped in new
                // RectangularBounds to apply it.
                shape.setBounds(new RectangularBounds(frame));
            }
            
            undoSupport.tableUndo.detach();
            undoSupport.tableUndo.commitEdits();
            
            done = true;
        }

        return done;
    }

}

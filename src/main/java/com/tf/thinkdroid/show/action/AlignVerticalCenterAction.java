/*
 * Vertically centers two or more active shapes on the middle of their combined bounds, changing
 * only each shape's y. collectShapes supplies the non-null active shapes. performAction unions
 * their bounds, takes the union's middle y, then moves each shape so its own middle sits there,
 * grouping all moves in one undo bracket. The dialog and item steps forward the result unchanged,
 * and performAction does not read it.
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

/**
 * {@link AlignVerticalCenterAction} is an action to align the center of the
 * shapes to be in vertical center each other.
 */
public final class AlignVerticalCenterAction extends SelectionAction {

    public AlignVerticalCenterAction(ShowEditorActivity activity, int mActionID) {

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

            // Skipping nulls here lets both loops in performAction dereference every shape.
            if (shape != null) {

                shapes.add(shape);
            }
        }

        return shapes;
    }

    @Override
    protected final boolean performAction(final List shapes, final Object result, final ActionParams params) {

        boolean done = false;

        // With zero or one shape the method returns false and leaves the undo manager untouched.
        if (shapes.size() > 1) {
            
            ShowUndoManager undoSupport = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
            undoSupport.tableUndo.attachToCurrent();

            java.awt.Rectangle rect = null;

            for (final IShape shape : (List<IShape>)shapes) {

                final java.awt.Rectangle frame = PaperSizeTable.getShapeBounds(shape);

                if (rect == null) {

                    // The first shape's bounds are copied so that rect.add grows the union without
                    // changing that shape's rectangle.
                    rect = new java.awt.Rectangle(frame);
                } else {

                    rect.add(frame);
                }
            }

            // For example, shapes at y=0 height 100 and y=300 height 40 give a union of y=0 height
            // 340, so originY is 170 and the shapes move to y=120 and y=150. Halves round down.
            final int originY = rect.y + rect.height / 2;

            for (final IShape shape : (List<IShape>)shapes) {

                final java.awt.Rectangle frame = PaperSizeTable.getShapeBounds(shape);
                frame.y = originY - frame.height / 2;

                shape.setBounds(new RectangularBounds(frame));
            }
            
            undoSupport.tableUndo.detach();
            undoSupport.tableUndo.commitEdits();

            done = true;
        }

        return done;
    }

}

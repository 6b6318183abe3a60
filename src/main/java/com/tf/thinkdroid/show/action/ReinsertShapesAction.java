/*
 * Reorders the active slide's shape list by moving the selected shapes to its front. collectShapes
 * takes the non-null shapes of the active selection. performAction moves each of them inside one
 * table-undo edit and reports whether anything moved. showDialog finishes immediately with the
 * item it receives.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the active shapes to the start of the active slide's shape list, keeping their order.
 */
public final class ReinsertShapesAction extends SelectionAction {
    public ReinsertShapesAction(ShowEditorActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final void showDialog(Context context, Object item) {
        finishWithResult(item);
    }

    @Override
    protected final Object resolveItem(Object item) {
        return null;
    }

    @Override
    protected final List collectShapes() {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        List shapes = new ArrayList();
        ShapeList sl = activity.getActiveShapes();
        for (int i = 0; i < sl.getShapeCount(); i++) {
            IShape shape = sl.getShape(i);
            if (shape != null) {
                shapes.add(shape);
            }
        }

        return shapes;
    }

    @Override
    protected final boolean performAction(List items, Object item,
            ActionParams e) {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        boolean performAction = false;
        // This is read before the empty check, so an active slide must exist even when there is
        // nothing to move.
        final ShapeList shapeList = activity.getActiveSlide().getShapeList();

        if (items != null && !items.isEmpty()) {
            ShowUndoManager showUndoSupport = activity.getUndoSupport();
            showUndoSupport.tableUndo.attachToCurrent();

            int size = items.size();
            for (int i = 0; i < size; i++) {
                IShape shape = (IShape) items.get(i);
                shapeList.removeShape(shape);
                // Inserting the i-th item at index i keeps selection order at the front: [A,B,C,D]
                // with items [C,D] becomes [C,A,B,D], then [C,D,A,B].
                shapeList.insertShape(i, shape);
                performAction = true;
            }

            // Detaching and committing after the loop makes all the moves one undo step. A null or
            // empty list skips the undo edit and returns false.
            showUndoSupport.tableUndo.detach();
            showUndoSupport.tableUndo.commitEdits();
        }

        return performAction;
    }
}

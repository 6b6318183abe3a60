/*
 * Reorders the active slide's shape list by moving the selected shapes to its end. collectShapes
 * gathers the non-null shapes of the active selection. performAction removes and re-adds each of
 * them, in that order, inside one table-undo edit and returns whether anything moved. showDialog
 * asks nothing and finishes at once with the item it was given.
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

/**
 * Moves the active shapes to the end of the active slide's shape list, keeping their order.
 */
public final class AddShapesAction extends SelectionAction {
    public AddShapesAction(ShowEditorActivity activity, int actionType) {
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
        // The active slide is read before the empty check, so one must exist even when there is
        // nothing to move.
        final ShapeList shapeList = activity.getActiveSlide().getShapeList();

        if (items != null && !items.isEmpty()) {
            ShowUndoManager showUndoSupport = activity.getUndoSupport();
            // Attaching before the loop, then detaching and committing after it, records all the
            // moves as a single undoable edit.
            showUndoSupport.tableUndo.attachToCurrent();

            for (Iterator iter = items.iterator(); iter.hasNext();) {
                IShape shape = (IShape) iter.next();
                // Removing and then appending puts the shape last, and items are handled in list
                // order: [A,B,C] with items [A,B] becomes [B,C,A], then [C,A,B].
                shapeList.removeShape(shape);
                shapeList.addShape(shape);
                performAction = true;
            }

            showUndoSupport.tableUndo.detach();
            showUndoSupport.tableUndo.commitEdits();
        }

        // True only if at least one shape was moved; a null or empty list returns false and
        // records no undo edit.
        return performAction;
    }

}

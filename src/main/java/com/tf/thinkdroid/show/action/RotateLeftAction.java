/*
 * Turns the active shapes a quarter turn in the opposite direction to RotateRightAction.
 * collectShapes supplies every non-null active shape as the list. performAction changes the
 * rotation angle of each rotatable shape between the table undo attach and commit calls. The
 * result is marked with false for the close-popup key.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

/**
 * Mirror of RotateRightAction with the sign of the quarter turn swapped.
 */
public final class RotateLeftAction extends SelectionAction {

    public RotateLeftAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final boolean performAction(List selectedList, Object item, ActionParams params) {
        boolean change = false;
        ShowUndoManager undoSupport = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
        undoSupport.tableUndo.attachToCurrent();
        for (Object object : selectedList) {
            IShape shape = (IShape) object;
            if (shape.isRotateOK()) {
                // A shape flipped on exactly one axis is mirrored, which reverses the on-screen
                // direction of a turn, so the sign swaps. flipH alone gives +90; both flips or
                // neither give -90.
                double rotation = (shape.isFlipH() ^ shape.isFlipV())? 90 : -90;
                // Java's % keeps the sign, so 0 - 90 yields -90 rather than 270, while 300 + 90
                // wraps to 30.
                shape.setRotation((shape.getRotation() + rotation) % 360);
                change = true;
            }
        }
        undoSupport.tableUndo.detach();
        undoSupport.tableUndo.commitEdits();
        // False when no shape in the list allowed rotation.
        return change;
    }

    @Override
    protected final Object resolveItem(Object extra) {
        return null;
    }

    @Override
    protected final void showDialog(Context context, Object item) {
        finishWithResult(item);
    }

    @Override
    protected final void onPrepareResult(ActionParams result) {
        result.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected final List collectShapes() {
        // Builds the list from the editor's active shapes and drops null entries.
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        List selectedShapes = new java.util.ArrayList();
        ShapeList shapes = showActivity.getActiveShapes();
        int shapeSize = shapes.getShapeCount();
        for (int index = 0; index < shapeSize; index++) {
            IShape shape = shapes.getShape(index);
            if (shape != null) {
                selectedShapes.add(shape);
            }
        }
        return selectedShapes;
    }
}

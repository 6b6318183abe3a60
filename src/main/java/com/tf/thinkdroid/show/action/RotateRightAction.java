/*
 * Turns the active shapes a quarter turn, taking flips into account. collectShapes gathers every
 * non-null active shape, and performAction adds or subtracts 90 degrees on each shape that allows
 * rotation. The edits are gathered by the table undo support and committed once after the loop.
 * The prepared result carries false for the close-popup key.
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
 * This is the proxy for the Rotate Right of the action. It will be preformed on the selected
 * shapes.
 */
public final class RotateRightAction extends SelectionAction {

    public RotateRightAction(ShowEditorActivity activity, int id) {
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
                // With exactly one of the two flips set, the shape is mirrored, so -90 keeps the
                // on-screen turn in the same direction; with no flips or both flips, +90 is used.
                double rotation = (shape.isFlipH() ^ shape.isFlipV())? -90 : 90;
                // For example, 270 + 90 wraps to 0, and a mirrored shape at 0 goes to -90 because
                // Java's % keeps the sign.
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
        // Passes item on unchanged as the result.
        finishWithResult(item);
    }

    @Override
    protected final void onPrepareResult(ActionParams result) {
        result.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected final List collectShapes() {
        // Builds the list from the editor's active shapes and skips null entries.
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

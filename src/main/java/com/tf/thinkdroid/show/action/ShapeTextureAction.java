/*
 * Applies a texture chosen from a grid to each shape in the list. The grid index comes from the
 * "selectedGridItem" extra of the intent carried in the action parameters, since showDialog shows
 * nothing and resolveItem yields null. performAction calls ShapeTexture.apply on every shape
 * inside one table-undo batch and reports a style change if any call succeeded.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.drawing.image.ShapeTexture;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.Iterator;
import java.util.List;

/**
 * Applies the shape texture to shape.
 * 
 */
public final class ShapeTextureAction extends SelectionAction {

    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public ShapeTextureAction(final ShowEditorActivity inActivity, final int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object in) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void showDialog(Context inContext, Object inItem) {
        // nothing to show
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction(final List inShapes, final Object inSelection,
            ActionParams cargo) {
        boolean finalResult = false;
        if (inShapes != null && !inShapes.isEmpty()) {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra selects grid
            // index 0.
            int selectedIndex = Action2.getExtraIntent(cargo).getExtras().getInt("selectedGridItem");
            
            // The cast is unconditional, so this action requires a ShowEditorActivity and throws
            // ClassCastException otherwise.
            final ShowUndoManager undo = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
            
            // start compound edit
            undo.tableUndo.attachToCurrent();
            
            // normal drawing shape
            for (final Iterator shapeIt = inShapes.iterator(); shapeIt.hasNext();) {
                IShape shape = (IShape) shapeIt.next();
                // Every shape is tried even after a failure, and one success is enough to make the
                // result true.
                boolean success = ShapeTexture.apply(shape, selectedIndex);
                if (success) {
                    finalResult = true;
                }
            }
            
            // end compound edit
            undo.tableUndo.detach();
            // The batch is committed even when no shape changed.
            undo.tableUndo.commitEdits();

            if (finalResult) {
                // The style-change report is made only when at least one texture was applied.
                setExtraActionType(cargo, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
        }

        return finalResult;
    }

}

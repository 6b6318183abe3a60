package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The AlignBottomAction class is used to align shapes horizontally by their bottom bounds.
 * 
 */
public final class AlignBottomAction extends SelectionAction {
    /**
     * Constructor
     * @param editorActivity The Activity for editing slide
     * @param actionId The resource id of this action
     */
    public AlignBottomAction(ShowEditorActivity editorActivity, int actionId) {
        super(editorActivity, actionId);
    }

    /**
     * Override from ShowDialogAction.
     * This method skips the dialog step and finishes with the given selection right away.
     */
    @Override
    protected final void showDialog(Context context, Object selection) {
        // No dialog is shown; finishWithResult runs at once, and that posts handleResult.
        finishWithResult(selection);
    }
    
    @Override
    protected final Object resolveItem(Object selection) {
        // Alignment needs no selected item, so performAction always gets null here.
        return null;
    }

    /**
    * Collect the active shapes without expanding group shapes.
    */
    @Override
    protected final List collectShapes() {
        // Unlike SelectionAction, groups are kept whole, so each group is aligned as one block and
        // null entries are skipped.
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        List ret = new ArrayList();
        ShapeList activeList = activity.getActiveShapes();
        for (int j = 0; j < activeList.getShapeCount(); j++) {
            IShape activeShape = activeList.getShape(j);
            if (activeShape != null) {
                ret.add(activeShape);
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    protected final boolean performAction(List shapes, Object selection, ActionParams extras) {
        // With zero or one shape nothing happens and false is returned.
        boolean ret = false;
        /* If there is more than one shape
         * We then align all shapes */
        if (shapes.size() > 1) {

            ShowEditorActivity showEditorActivity = (ShowEditorActivity) getShowActivity();
            ShowUndoManager undoManager = showEditorActivity.getUndoSupport();

            /* Start to make and record Compound Undo Action*/
            undoManager.tableUndo.attachToCurrent();
            /* 1. Compute the bottom ordinate of each shape and get the maximal */
            int maxValue = -1;
            // First pass: the bottom is y + height, so y is the top. For example,
            // shapes ending at 100 and 140 give maxValue 140.
            Iterator shapeIterator = shapes.iterator();

            while (shapeIterator.hasNext()) {
                IShape tempShape = (IShape) shapeIterator.next();
                Rectangle tempRect = PaperSizeTable.getShapeRect(tempShape);
                int tempBottom = tempRect.y + tempRect.height;
                // The -1 start works because any shape's bottom replaces it.
                maxValue = (maxValue > tempBottom) ? maxValue : tempBottom;
            }

            /* 2. Set the maximal bottom ordinate to each shape */
            shapeIterator = shapes.iterator();
            while (shapeIterator.hasNext()) {
                IShape tempShape = (IShape) shapeIterator.next();
                Rectangle tempRect = PaperSizeTable.getShapeRect(tempShape); 
                // Second pass: the height is kept and the top moves. For example, height = 30 gives y =
                // 140 - 30 = 110, so every bottom lands on maxValue.
                tempRect.y = maxValue - tempRect.height;
                tempShape.setBounds(new RectangularBounds(tempRect));
            }

            // All setBounds calls fall between begin and end, so undo reverts the whole alignment
            // in one step.
            undoManager.tableUndo.detach();
            /* 3. Make and keep Compound Undo Action */
            undoManager.tableUndo.commitEdits();

            ret = true;
        }
        return ret;
    }
}

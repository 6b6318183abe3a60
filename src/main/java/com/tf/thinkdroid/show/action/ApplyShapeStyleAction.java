/*
 * Applies a style picked in the style gallery popup to each selected shape, but only when the
 * popup returns a successful result. performAction reads the chosen grid index from the returned
 * intent and passes it through ShapeStyleUtil.getStyle. It applies that style to every shape
 * between the table undo attach and commit calls. When at least one shape was styled, the action
 * type is tagged as a shape-style change.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.spopup.v2.util.ShapeStyleUtil;

import java.util.List;

/**
 * the action for Style Gallery. this will be performed after styleGallery popup will return the
 * value.
 */
public final class ApplyShapeStyleAction extends SelectionAction {

    public ApplyShapeStyleAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final boolean performAction(List selectedList, Object item, ActionParams params) {
        if (selectedList == null || selectedList.isEmpty()) {
            return false;
        }
        boolean change = false;
        Intent intent = getExtraIntent(params);
        Integer resultCode = getExtraResultCode(params);

        // A missing intent, a missing result code or any code other than RESULT_OK leaves every
        // shape untouched and returns false.
        if (intent != null && resultCode != null && resultCode == Activity.RESULT_OK) {
            // -1 is used when the intent carries no "selectedGridItem" extra.
            int selectedGridItem = intent.getIntExtra("selectedGridItem", -1);

            IShape[] shapes = (IShape[]) selectedList.toArray(new IShape[selectedList.size()]);
            ShowUndoManager undoSupport = ((ShowEditorActivity) getShowActivity())
                    .getUndoSupport();
            // Edits made to the shapes from here until commitEdits are gathered by the table undo
            // support.
            undoSupport.tableUndo.attachToCurrent();
            for (int i = 0; i < shapes.length; i++) {
                ShapeStyleUtil.applyStyle(shapes[i],
                        ShapeStyleUtil.getStyle(selectedGridItem));
                change = true;
            }
            if (undoSupport != null) {
                undoSupport.tableUndo.detach();
                undoSupport.tableUndo.commitEdits();
            }

        }
        if(change){
            setExtraActionType(params, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        return change;
    }

    @Override
    protected final Object resolveItem(Object extra) {
        return null;
    }

    @Override
    protected final void showDialog(Context context, Object item) {
    }

    @Override
    protected final void onPrepareResult(ActionParams result) {
        // Adds false under "thinkdroid.action.closepopup" to the result this action prepares.
        result.put("thinkdroid.action.closepopup", false);
    }

   
}

/*
 * Applies the first-row table style to each table among the active shapes as one undoable step.
 * Inside a compound edit, performAction records the style changes through the table undo listener
 * while TableStyleHandler.applyStyle runs on each ShowTableShape, skipping other shapes. It then
 * posts a ShowTablePropertyEdit for the same shapes before closing the compound edit, so both
 * records are grouped together.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTablePropertyEdit;

import java.util.List;

public final class ApplyFirstRowStyleAction extends SelectionAction {

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        ShowActivity activity = getShowActivity();
        ShapeList activeShapes = activity.getActiveShapes();

        ShowUndoManager undoSupport = ((ShowEditorActivity)activity).getUndoSupport();

        undoSupport.beginCompoundEdit(); //전체 액션 시작.

        // Attaching before the loop and detaching after it confines the recorded table edits to
        // the style changes; commitEdits runs while the compound edit is still open.
        undoSupport.tableUndo.attachToCurrent();
        for (int i = 0; i < activeShapes.getShapeCount(); i++) {
            IShape shape = activeShapes.getShape(i);
            if (shape instanceof ShowTableShape)
                TableStyleHandler.applyStyle((ShowTableShape)shape, TableStyleType.First_Row);
        }
        undoSupport.tableUndo.detach();
        undoSupport.tableUndo.commitEdits();

        //테이블프로퍼티 undo
        ShowTablePropertyEdit edit = new ShowTablePropertyEdit((ShowEditorActivity) activity, activeShapes, TableStyleType.First_Row);
        undoSupport.postEdit(edit);

        undoSupport.endCompoundEdit();//전체 액션 끝.

        // Returns true even when the selection held no table.
        return true;
    }

    @Override
    protected final Object resolveItem(Object id) {

        return null;
    }

    @Override
    protected final void showDialog(Context context, Object item) {

        // item is cast to Integer; a non-Integer item throws ClassCastException, while null passes
        // through as null.
        finishWithResult((Integer)item);
    }

    public ApplyFirstRowStyleAction(ShowEditorActivity activity, int topResId) {

        super(activity, topResId);
    }
}

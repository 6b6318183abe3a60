/*
 * Applies the column banding table style to every table among the editor's active shapes and
 * ignores the selection list it is given. The style changes are committed through the table undo
 * support, and then a ShowTablePropertyEdit is posted. Both happen inside one compound edit, so
 * they undo as a single step. The undo manager's suspended flag is held true while the styles are
 * applied.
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

/**
 * An Action to apply a column banding style to the table.
 */
public final class ColumnBandingAction extends SelectionAction {

    public ColumnBandingAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected boolean performAction(List selectedList, Object extra, ActionParams params) {
        ShowActivity showActivity = getShowActivity();
        ShapeList shapes = showActivity.getActiveShapes();

        ShowUndoManager undoManager =  ((ShowEditorActivity) showActivity).getUndoSupport();
        // The compound edit begins before the table undo is attached and ends only after the
        // property edit is posted, so both land in the same undo step.
        undoManager.beginCompoundEdit();
        undoManager.tableUndo.attachToCurrent();
        // Set just before styling and cleared right after the loop.
        undoManager.suspended = true;
        
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape item = shapes.getShape(i);
            
            if (item instanceof ShowTableShape) {
                ShowTableShape tableShape = (ShowTableShape) item;
                TableStyleHandler.applyStyle(tableShape, TableStyleType.Column_Banding);
            }
        }

        undoManager.suspended = false;
        undoManager.tableUndo.detach();
        undoManager.tableUndo.commitEdits();

        undoManager.postEdit(new ShowTablePropertyEdit((ShowEditorActivity) showActivity, shapes,
                TableStyleType.Column_Banding));
        undoManager.endCompoundEdit();
        
        // Always reports a change, even when the active shapes contain no table.
        return true;
    }

    @Override
    protected Object resolveItem(Object extra) {
        return null;
    }

    @Override
    protected void showDialog(Context context, Object item) {
        // Expects item to be an Integer or null; any other type makes the cast throw.
        finishWithResult((Integer) item);
    }

}

/*
 * Applies the row banding table style to every table among the editor's active shapes and ignores
 * the selection list it is given. The table undo support commits the style changes, and a
 * ShowTablePropertyEdit is then posted. Both happen inside one compound edit, so one undo reverts
 * both. Unlike the column banding action, it does not touch the undo manager's suspended flag.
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
 * An Action to apply a row banding style to the table.
 */
public final class RowBandingAction extends SelectionAction {

  public RowBandingAction(ShowEditorActivity activity, int id) {
    super(activity, id);
  }

  @Override
  protected boolean performAction(List selectedList, Object extra,
      ActionParams params) {

    ShowActivity showActivity = getShowActivity();
    ShapeList shapes = showActivity.getActiveShapes();

    ShowUndoManager undoManager = ((ShowEditorActivity) showActivity)
        .getUndoSupport();
    // The compound edit opens before the table undo is attached and closes after the property edit
    // is posted, which keeps everything in one undo step.
    undoManager.beginCompoundEdit();
    undoManager.tableUndo.attachToCurrent();

    for (int i = 0; i < shapes.getShapeCount(); i++) {
      IShape item = shapes.getShape(i);

      if (item instanceof ShowTableShape) {
        ShowTableShape tableShape = (ShowTableShape) item;
        TableStyleHandler.applyStyle(tableShape, TableStyleType.Row_Banding);
      }
    }

    undoManager.tableUndo.detach();
    undoManager.tableUndo.commitEdits();

    undoManager.postEdit(new ShowTablePropertyEdit(
        (ShowEditorActivity) showActivity, shapes, TableStyleType.Row_Banding));
    undoManager.endCompoundEdit();

    // Reports a change even when no table was styled.
    return true;
  }

  @Override
  protected Object resolveItem(Object extra) {
    return null;
  }

  @Override
  protected void showDialog(Context context, Object item) {
    // item must be an Integer or null for this cast.
    finishWithResult((Integer) item);
  }

}

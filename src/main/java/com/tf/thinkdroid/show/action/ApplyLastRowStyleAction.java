/*
 * Applies the last-row table style to every active table shape as one compound undo edit, skipping
 * shapes that are not tables. The table undo recorder is attached before styling, then detached
 * and committed, and a table property edit for the whole selection is posted before the compound
 * edit ends. showDialog finishes immediately with the target cast to Integer.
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
 * Applies the last-row style to the selected tables.
 */
public final class ApplyLastRowStyleAction extends SelectionAction {

	public ApplyLastRowStyleAction(ShowEditorActivity o, int i) {
		super(o, i);
	}

	@Override
	protected Object resolveItem(Object parentItem) {
		return null;
	}

	@Override
	protected void showDialog(Context context, Object target) {
		// Nothing is shown; target must be an Integer or null for the cast.
		finishWithResult((Integer) target);
	}

	@Override
	protected boolean performAction(List targets, Object target, ActionParams extra) {
		ShowActivity o = getShowActivity();
		ShapeList objects = o.getActiveShapes();

		// Same sequence as the last-column action: compound edit begin, table undo attach, style,
		// detach, commit, post the property edit, then compound edit end, giving one undoable
		// step.
		ShowUndoManager undoCS = ((ShowEditorActivity) o).getUndoSupport();

    undoCS.beginCompoundEdit();
    undoCS.tableUndo.attachToCurrent();

		for (int i = 0; i < objects.getShapeCount(); i++) {
			IShape object = objects.getShape(i);
			if (object instanceof ShowTableShape)
				TableStyleHandler.applyStyle((ShowTableShape) object, TableStyleType.Last_Row);
		}

		undoCS.tableUndo.detach();
		undoCS.tableUndo.commitEdits();
		undoCS.postEdit(new ShowTablePropertyEdit((ShowEditorActivity) o, objects, TableStyleType.Last_Row));
    undoCS.endCompoundEdit();

		return true;
	}

}

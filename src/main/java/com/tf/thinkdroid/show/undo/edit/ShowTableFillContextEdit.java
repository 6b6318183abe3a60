package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * Undoes a fill given to a table cell: undo puts the cell's fill from before back, redo the new
 * one again (each as a copy, so the edit's own stay as they were).
 */
public class ShowTableFillContextEdit extends SUndoableEdit {

	private TableCell cell;
	private TableFillContext oldFillContext;
	private TableFillContext newFillContext;

	public ShowTableFillContextEdit(ShowEditorActivity activity, TableCell cell, TableFillContext oldFillContext,
			TableFillContext newFillContext) {
		super(activity);
		this.cell = cell;
		this.oldFillContext = oldFillContext;
		this.newFillContext = newFillContext;
	}

	@Override
	public final void undo() {
		super.undo();
		setFillContext(oldFillContext);
	}

	@Override
	public final void redo() {
		super.redo();
		setFillContext(newFillContext);
	}

	private void setFillContext(TableFillContext fillContext) {
		// A table without a cell to fill (none found when the fill was given) has nothing to change.
		if (cell != null && cell.getTableCellProperties() != null) {
			cell.getTableCellProperties().setFillContext(fillContext == null ? null : fillContext.copy());
		}
	}

	@Override
	public final void release() {
		super.release();
		cell = null;
		oldFillContext = null;
		newFillContext = null;
	}
}

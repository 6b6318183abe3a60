/*
 * Records one table cell's fill before and after a change. Undo and redo run the base step, then
 * put the matching fill back. After release, undo and redo leave the cell alone because the cell
 * is null.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * Undoable fill change of a table cell: undo gives the cell its fill context from before, redo
 * the one from after (each time a copy, so later edits leave the stored ones alone).
 */
public class ShowTableFillContextEdit extends SUndoableEdit {

	private TableCell cell;
	private TableFillContext oldFillContext;
	private TableFillContext newFillContext;

	public ShowTableFillContextEdit(ShowEditorActivity activity, TableCell cell,
			TableFillContext oldFillContext, TableFillContext newFillContext) {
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

	private void setFillContext(TableFillContext context) {
		// no cell: the table had none to record
		if (cell != null && context != null) {
			// A null old or new context leaves the cell's fill as it is rather than clearing it.
			cell.getTableCellProperties().setFillContext(context.copy());
		}
	}

	/**
	 * Drops the cell and both contexts, so setFillContext's null check turns any later call into a
	 * no-op.
	 */
	@Override
	public final void release() {
		super.release();
		cell = null;
		oldFillContext = null;
		newFillContext = null;
	}
}

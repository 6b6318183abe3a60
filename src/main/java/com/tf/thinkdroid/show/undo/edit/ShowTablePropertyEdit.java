/*
 * Applies one stored TableStyleType to every table in a ShapeList. Undo and redo make the same
 * call with the same type. The undo support's suspended flag is raised around the loop, and the
 * table-style checkboxes are refreshed afterward.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowTablePropertyEdit extends SUndoableEdit{

	private TableStyleType type;
	private ShapeList tableList;

	public ShowTablePropertyEdit(ShowEditorActivity activity, ShapeList tableList, TableStyleType type) {
		super(activity);
		
		this.tableList = tableList;
		this.type = type;
	}

	@Override
	public final void undo() {
		super.undo();
		applyTableStyles();
	}

	@Override
	public final void redo() {
		super.redo();
		applyTableStyles();
	}

	private void applyTableStyles() {
		activity.getUndoSupport().suspended = true;
		// Each shape is cast to ShowTableShape, so a non-table shape in the list throws
		// ClassCastException.
		for(int i=0; i<tableList.getShapeCount(); i++){
			TableStyleHandler.applyStyle((ShowTableShape) tableList.getShape(i), type);
		}
		activity.getUndoSupport().suspended = false;
		activity.getModeHandler();
		// The checkboxes are refreshed from tableList after all styles are applied and the flag is
		// lowered again.
		ShowEditorStateController.updateTableStyleCheckboxes(activity.getActionbarManager(), tableList);
	}
}

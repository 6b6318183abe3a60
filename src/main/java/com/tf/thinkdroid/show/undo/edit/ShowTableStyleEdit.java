/*
 * Switches every table in a ShapeList between two table style IDs. Undo applies oldId with no
 * style object. Redo applies newId and first adds newTableStyle to the active slide document's
 * style list if that ID is not already there. For each table, the style ID is set before
 * applyAllStyle runs, with the undo support suspended around the whole pass.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowTableStyleEdit extends SUndoableEdit {

	private TableStyleIDList oldId;
	private TableStyleIDList newId;
	private ShapeList tableList;
	private DefaultTableStyle newTableStyle;

	public ShowTableStyleEdit(ShowEditorActivity activity, ShapeList tableList, TableStyleIDList oldId, TableStyleIDList newId, DefaultTableStyle newTableStyle) {
		super(activity);

		this.tableList = tableList;
		this.oldId = oldId;
		this.newId = newId;
		this.newTableStyle = newTableStyle;
	}

	@Override
	public final void undo() {
		super.undo();
		// Passing null means undo never registers a style, so oldId must already be in the
		// document's style list.
		applyTableStyle(oldId, null);
	}

	@Override
	public final void redo() {
		super.redo();
		applyTableStyle(newId, newTableStyle);
	}

	private void applyTableStyle(TableStyleIDList id, DefaultTableStyle tStyle) {
		activity.getUndoSupport().suspended = true;
		TableStyleList tsLst = activity.getActiveSlide().doc.getTableStyles();
		// The style is added only when the ID is missing and a style object was given, so an
		// existing entry is never replaced.
		if(!tsLst.hasTableStyle(id) && tStyle!=null){
			tsLst.addTableStyle(id, tStyle);
		}
		for(int i=0, size=tableList.getShapeCount(); i<size; i++){
			ShowTableShape table = (ShowTableShape) tableList.getShape(i);
			table.getTableProperties().setTableStyleId(id);
			TableStyleHandler.applyAllStyle(table);
		}
		activity.getUndoSupport().suspended = false;
	}
	
	@Override
	public final String getPresentationName() {
		// Returns a fixed class-name string rather than a localized label.
		return "ShowTableStyleEdit";
	}

}

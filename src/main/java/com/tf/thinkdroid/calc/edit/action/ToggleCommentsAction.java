/*
 * Toggles all cell comments in the workbook between shown and hidden, with the stored comment
 * policy as the state: "2" means shown and any other value means hidden. Each toggle updates every
 * comment shape on every sheet and fires "hideAllComments" from the active sheet. It then saves
 * the opposite policy and passes the new visibility to the activity.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

public final class ToggleCommentsAction extends EditorAction {

	public ToggleCommentsAction(TFActivity host, int actionId) {
		super(host, actionId);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {

		String commentPolicy = CalcPreferences.getCommentPolicy(getEditorActivity());

		if (commentPolicy.equals("2")) {
			setCommentsVisible(false);
			// When comments are hidden, the event value is Boolean.FALSE, and showing them sends
			// Boolean.TRUE.
			firePropertyChange(getEditorActivity().getBook().getActiveSheet(), "hideAllComments", null, Boolean.FALSE);
			CalcPreferences.setCommentPolicy(getEditorActivity(), "1");

			getEditorActivity().setShowAllComments(false);
		} else {
			setCommentsVisible(true);
			firePropertyChange(getEditorActivity().getBook().getActiveSheet(), "hideAllComments", null, Boolean.TRUE);
			CalcPreferences.setCommentPolicy(getEditorActivity(), "2");

			getEditorActivity().setShowAllComments(true);
		}
	}

	/**
	 * Sets the hidden property of each comment shape on every sheet to the opposite of value, and
	 * clears any selection on those shapes. It then fires one shape-selection update.
	 */
	private void setCommentsVisible(boolean value) {
		Workbook2 book = getEditorActivity().getBook();
		DefaultShape commentShape = null;
		CalcCell cell = null;

		for (int i = 0; i < book.getSheetCount(); i++) {
			Iterator it = book.getSheet(i).getComments().iterator();
			for (; it.hasNext();) {
				cell = (CalcCell) it.next();
				// Each comment cell's shape is assumed to be a DefaultShape.
				commentShape = (DefaultShape) cell.shape;
				commentShape.setOwnBooleanProperty(IShape.HIDDEN, !value);
				if (commentShape.isSelected()) {
					commentShape.setSelected(false);
				}
			}
		}
		firePropertyChange(this, "shapeSelectionUpdate", null, null);

		// cell holds the last comment visited across all sheets, so one "shapeProperties" event is
		// fired, and only if the workbook has at least one comment.
		if (cell != null) {
			firePropertyChange(this, "shapeProperties", null, cell.shape);
		}
	}
}

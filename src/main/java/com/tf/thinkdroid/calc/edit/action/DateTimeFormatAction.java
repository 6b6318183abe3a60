/*
 * Applies a pattern from row 7 of FormatConstants.formats to the selection. It follows the same
 * steps as the date action: register the string, apply its id, then update the undo state, the
 * label and the popup.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class DateTimeFormatAction extends FormatAction {
	public DateTimeFormatAction(TFActivity activtiy, int actionID) {
		super(activtiy, actionID);
	}

	@Override
	protected final void initFormats() {
	}

	@Override
	protected final void doIt(ActionParams params) {
		ActionParams paramsSelected = (ActionParams) params.get("thinkdroid.action.selected");
		int id = (Integer) paramsSelected.get("index");

		CalcEditorActivity editorActivity = getEditorActivity();
		Workbook2 doc = editorActivity.getEditorBookView().getCalcDocument();

		// The selected "index" must fall inside row 7 of the shared format table, or the array
		// access throws.
		String fomatStr = FormatConstants.formats[7][id];
		short formatId = (short) doc.formats.addFormat(fomatStr);

		this.applyFormat(formatId);

		this.undoState = this.getUndoState(7);
		getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
		editorActivity.getEditorUiManager().spopupController.refresh();
	}

	@Override
	protected final void undo() {
		CalcEditorActivity editorActivity = getEditorActivity();
		// Undo only reselects category 7 in the UI, which is the same number that doIt passes to
		// getUndoState.
		editorActivity.getEditorUiManager().selectFormat(7);
	}
}

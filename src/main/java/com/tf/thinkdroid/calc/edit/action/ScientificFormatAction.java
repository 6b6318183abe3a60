/*
 * Applies the scientific pattern from row 8, column 0 of FormatConstants.formats, with its
 * mantissa changed to show the requested number of decimal places.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.NumberFormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ScientificFormatAction extends FormatAction {
	public ScientificFormatAction(TFActivity activtiy, int actionID) {
		super(activtiy, actionID);
	}

	@Override
	protected final void initFormats() {
	}

	@Override
	protected final void doIt(ActionParams params) {
		ActionParams paramsSelected = (ActionParams)params.get("thinkdroid.action.selected");
		int decimalPlaces = (Integer)paramsSelected.get("decimalPlace");		
		
		CalcEditorActivity editorActivity = getEditorActivity();
		Workbook2 doc = editorActivity.getEditorBookView().getCalcDocument();
		
		String fomatStr = FormatConstants.formats[8][0];
		// For a positive count, the "0E" token becomes NumberFormatHelper's pattern for that count
		// followed by "E". For example, a count of 2 gives getDecimalPattern(2) + "E".
		if (decimalPlaces > 0) {
			String decimalStr = NumberFormatHelper.getDecimalPattern(decimalPlaces);
			decimalStr += "E";
			fomatStr = FormatUtil.replaceToken(fomatStr,  "0E", decimalStr);
		} else if (decimalPlaces == 0) {
			fomatStr = FormatUtil.replaceToken(fomatStr,  "0E", "0.E");
		}
		short formatId = (short) doc.formats.addFormat(fomatStr);

		this.applyFormat(formatId);

		// Category 8 matches the number that undo passes to selectFormat.
		this.undoState = this.getUndoState(8);
		getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
		editorActivity.getEditorUiManager().spopupController.refresh();
	}

	@Override
	protected final void undo() {
		CalcEditorActivity editorActivity = getEditorActivity();
		// Undo only reselects category 8 in the UI.
		editorActivity.getEditorUiManager().selectFormat(8);
	}
}

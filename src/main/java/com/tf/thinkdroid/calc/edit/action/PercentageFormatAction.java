/*
 * Applies the percentage pattern from row 6, column 0 of FormatConstants.formats, widened to the
 * requested number of decimal places.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.NumberFormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;

public final class PercentageFormatAction extends FormatAction {
	public PercentageFormatAction(CalcEditorActivity activtiy, int actionID) {
		super(activtiy, actionID);
	}

	@Override
	protected final void initFormats() {
	}

	@Override
	protected final void doIt(ActionParams params) {
		ActionParams paramsSelected = (ActionParams)params.get("thinkdroid.action.selected");
		// The "decimalPlace" key must be present, because unboxing a null value throws.
		int decimalPlaces = (Integer)paramsSelected.get("decimalPlace");		
		
		CalcEditorActivity editorActivity = getEditorActivity();
		Workbook2 doc = editorActivity.getEditorBookView().getCalcDocument();
		
		String fomatStr = FormatConstants.formats[6][0];
		// Zero or a negative number of places keeps the base pattern. Otherwise the "0" token is
		// replaced by the pattern that NumberFormatHelper returns for that count.
		if (decimalPlaces > 0) {
			String decimalStr = NumberFormatHelper.getDecimalPattern(decimalPlaces);
			fomatStr = FormatUtil.replaceToken(fomatStr,  "0", decimalStr);
		}
		short formatId = (short) doc.formats.addFormat(fomatStr);

		this.applyFormat(formatId);
		
		// The undo state, the label and the popup are all refreshed for category 6.
		this.undoState = this.getUndoState(6);
		editorActivity.setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
		editorActivity.getEditorUiManager().spopupController.refresh();
	}

	@Override
	protected final void undo() {
		CalcEditorActivity editorActivity = getEditorActivity();
		// Undo only reselects category 6 in the UI.
		editorActivity.getEditorUiManager().selectFormat(6);
	}
}

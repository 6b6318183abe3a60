/*
 * Builds an accounting format string from the picker's choices, registers it in the workbook's
 * format table to get an id, and applies that id to the selection. The category label and the
 * popup are then refreshed from the undo state of category 3. undo only reselects category 3 in
 * the editor's UI.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.NumberFormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Accounting category: the base format in row 3 of the table, with the decimal places and the
 * currency symbol added to its number parts.
 */
public final class NumAccountingAction extends FormatAction {
	public NumAccountingAction(CalcEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected final void initFormats() {
	}

	/**
	 * The selected params hold "decimalPlace" and "symbolIndex".
	 */
	@Override
	protected final void doIt(ActionParams params) {
		ActionParams paramsSelected = (ActionParams) params.get("thinkdroid.action.selected");
		// Both values are unboxed from Integer, so the picker must always supply them.
		int decimalPlaces = (Integer) paramsSelected.get("decimalPlace");
		int symbolIndex = (Integer) paramsSelected.get("symbolIndex");

		CalcEditorActivity editorActivity = getEditorActivity();
		Workbook2 doc = editorActivity.getEditorBookView().getCalcDocument();

		String number = "#,##0";
		// With 0 decimal places the pattern stays "#,##0"; otherwise its "0" token becomes the
		// decimal pattern for that many places.
		if (decimalPlaces > 0) {
			number = FormatUtil.replaceToken(number, "0", NumberFormatHelper.getDecimalPattern(decimalPlaces));
		}
		String formatStr = FormatUtil.replaceToken(FormatConstants.formats[3][0], "#,##0",
				NumberFormatHelper.addSymbol(number, symbolIndex));
		// addFormat gives the string's id in the table, narrowed to short for applyFormat.
		short formatId = (short) doc.formats.addFormat(formatStr);

		this.applyFormat(formatId);
		this.undoState = this.getUndoState(3);
		editorActivity.setNumFormatLabel(editorActivity.getNumFormatLabel(this.undoState));
		editorActivity.getEditorUiManager().spopupController.refresh();
	}

	@Override
	protected final void undo() {
		getEditorActivity().getEditorUiManager().selectFormat(3);
	}
}

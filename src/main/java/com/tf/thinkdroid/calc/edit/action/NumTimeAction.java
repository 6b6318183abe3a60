/*
 * doIt looks the picked index up in a fresh DateFormatSymbols, registers that string in the
 * workbook's format table and applies the returned id. The label and popup are then refreshed from
 * the category 5 undo state, and undo reselects category 5 in the UI.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Applies one of the built-in time formats to the selection, chosen by the index the picker passes
 * in (the time entries of DateFormatSymbols, as the picker lists them; category 5).
 */
public final class NumTimeAction extends FormatAction {
    public NumTimeAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final void initFormats() {
    }

    @Override
    protected final void doIt(ActionParams params) {
        ActionParams paramsSelected = (ActionParams) params.get("thinkdroid.action.selected");
        // The index must fall within timeFormatStrings, or the lookup throws before anything is
        // applied.
        int id = (Integer) paramsSelected.get("index");
        CalcEditorActivity editorActivity = getEditorActivity();
        Workbook2 doc = editorActivity.getEditorBookView().getCalcDocument();

        String formatStr = new DateFormatSymbols().timeFormatStrings[id];
        // addFormat returns the string's id in the workbook's table, narrowed to short.
        short formatId = (short) doc.formats.addFormat(formatStr);

        this.applyFormat(formatId);

        this.undoState = this.getUndoState(5);
        getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
        editorActivity.getEditorUiManager().spopupController.refresh();
    }

    @Override
    protected final void undo() {
        getEditorActivity().getEditorUiManager().selectFormat(5);
    }
}

/*
 * Applies one of the date patterns from DateFormatSymbols to the current selection. The chosen
 * index picks a pattern string, and the workbook registers that string to get a format id.
 * applyFormat then sets the id on the selection, after which the undo state, the number-format
 * label and the popup controller are refreshed in that order.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class DateFormatAction extends FormatAction {
    public DateFormatAction(TFActivity activtiy, int actionID) {
        super(activtiy, actionID);
    }

    @Override
    protected final void initFormats() {
    }

    @Override
    protected final void doIt(ActionParams params) {
        ActionParams paramsSelected = (ActionParams) params.get("thinkdroid.action.selected");
        // The chosen entry arrives nested under "thinkdroid.action.selected". Its "index" value
        // must be present, because unboxing a null Integer throws, and it must be within
        // dateFormatStrings.
        int id = (Integer) paramsSelected.get("index");
        CalcEditorActivity editorActivity = getEditorActivity();
        Workbook2 doc = editorActivity.getEditorBookView().getCalcDocument();

        String[] dateFormats = new DateFormatSymbols().dateFormatStrings;
        String fomatStr = dateFormats[id];
        // addFormat returns the workbook's id for this pattern string, and the id is narrowed to
        // short for applyFormat.
        short formatId = (short) doc.formats.addFormat(fomatStr);

        this.applyFormat(formatId);

        // Category 4 is the same number that undo passes to selectFormat, and the label is derived
        // from the resulting state.
        this.undoState = this.getUndoState(4);
        getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
        editorActivity.getEditorUiManager().spopupController.refresh();
    }

    @Override
    protected final void undo() {
        CalcEditorActivity editorActivity = getEditorActivity();
        editorActivity.getEditorUiManager().selectFormat(4);
    }
}

/*
 * doIt applies the fixed format id directly, then sets the number format label and refreshes the
 * popup from the category 9 undo state, and undo reselects category 9.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sets the selected cells to the text format "@", built-in format 49, which (as General, 0) needs
 * no entry in the format manager (category 9).
 */
public final class NumTextAction extends FormatAction {
    public NumTextAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final void initFormats() {
    }

    @Override
    protected final void doIt(ActionParams params) {
        // The id is passed as is, with no addFormat call, since the format is built in.
        this.applyFormat((short) 49);

        this.undoState = this.getUndoState(9);
        getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
        getEditorActivity().getEditorUiManager().spopupController.refresh();
    }

    @Override
    protected final void undo() {
        getEditorActivity().getEditorUiManager().selectFormat(9);
    }
}

/*
 * Resets the selection to format id 0 and updates the undo state and the number-format label to
 * category 0.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class GeneralFormatAction extends FormatAction {
    public GeneralFormatAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final void initFormats() {
    }

    @Override
    protected final void doIt(ActionParams params) {
        // Id 0 is applied directly, without registering any format string through addFormat.
        this.applyFormat((short) 0);

        this.undoState = this.getUndoState(0);
        getEditorActivity().setNumFormatLabel( getEditorActivity().getNumFormatLabel(this.undoState));
    }
}

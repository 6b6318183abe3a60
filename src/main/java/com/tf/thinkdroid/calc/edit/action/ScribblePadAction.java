package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action bound to the scribble pad view.
 */
public final class ScribblePadAction extends com.tf.thinkdroid.calc.edit.EditorAction {
    public ScribblePadAction(TFActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final void doIt(com.tf.thinkdroid.common.app.ActionParams actionParam) {
        // Only looks up the scribble pad view; the result is not used.
        getEditorActivity().findViewById(R.id.calc_ui_scribblePad);
    }
}

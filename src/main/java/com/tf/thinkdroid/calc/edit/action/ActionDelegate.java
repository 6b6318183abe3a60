package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.action.ShareAction;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Adapts ShareAction so calc editor actions can forward to it.
 */
final class ActionDelegate extends ShareAction {

    public ActionDelegate(ActionFrameWorkActivity activity, int id) {
        super(activity, id);
    }

    @Override
    public final void doIt(ActionParams params) {
        // Widens access to the inherited behaviour without changing it.
        super.doIt(params);
    }

}

/*
 * Package-private ShareAction whose doIt override is public and final, so DelegatingAction in this
 * package can run ShareAction's behaviour through it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.action.ShareAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ActionParams;

final class ActionDelegate extends ShareAction {

    public ActionDelegate(TFActivity activity, int id) {
        super(activity, id);
    }

    @Override
    public final void doIt(ActionParams params) {
        super.doIt(params);
    }

}

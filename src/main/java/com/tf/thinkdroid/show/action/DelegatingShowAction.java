/*
 * Wraps another Action2 so it can be used where a ShowAction is expected; each action call is
 * passed unchanged to the delegate given at construction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * ShowAction that delegates the actual work to other Action2 object.
 *
 */
public final class DelegatingShowAction extends ShowAction {
    private Action2 delegate;

    public DelegatingShowAction(ShowActivity activity, int actionID,
            Action2 delegate) {
        super(activity, actionID);
        this.delegate = delegate;
    }

    @Override
    public final void action(ActionParams e) {
        delegate.action(e);
    }
}

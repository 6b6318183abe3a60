/*
 * Ends the freehand drawing action mode by fetching the direct-drawing insert action and calling
 * its finishActionMode, then returns ShowAction's default handling.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class FinishDirectDrawingAction extends ShowAction {

    public FinishDirectDrawingAction(ShowActivity showActivity, int actionId) {
        super(showActivity, actionId);
    }
    
    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
        ((FreeDrawAction)getShowActivity().getAction(R.id.show_action_insert_shape_with_direct_drawing)).finishActionMode();
        return super.handleWithoutIntent(params);
    }
}

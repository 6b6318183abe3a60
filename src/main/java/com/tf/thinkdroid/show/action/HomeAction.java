/*
 * Sends the user to the app's home screen instead of running the base intent-or-run dispatch.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;

public final class HomeAction extends ShowAction{

    public HomeAction(ShowActivity activity, int mActionID) {
        super(activity, mActionID);
    }

    @Override
    protected final void launchIntentOrRun(ActionParams params) {

        final ShowActivity activity = getShowActivity();
        Intent intent = IntentUtil.createHomeIntent(activity);
        intent.putExtra("title", R.string.tfshow);
        IntentUtil.launchActivity(activity, intent, true);
    }
}

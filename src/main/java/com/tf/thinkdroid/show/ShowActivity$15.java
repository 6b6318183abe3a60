/*
 * A progress dialog for saving that ignores the back key: onBackPressed does not call super, so
 * the dialog stays open, and a toast says the save cannot be cancelled.
 */
package com.tf.thinkdroid.show;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.thinkdroid.R;

final class ShowActivity$15 extends ProgressDialog {
    final ShowActivity activity;
    
    ShowActivity$15(ShowActivity showActivity, Context context) {
        super(context);
        activity = showActivity;
    }

    @Override
    public final void onBackPressed() {
        activity.showToastMessage(activity.getString(R.string.msg_cannot_cancel_save));
    }
}

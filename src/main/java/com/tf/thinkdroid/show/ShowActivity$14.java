/*
 * Cancelling the loading dialog stops the view provider's document loading and then finishes the
 * activity, so the user leaves instead of waiting.
 */
package com.tf.thinkdroid.show;

import android.content.DialogInterface;

final class ShowActivity$14 implements DialogInterface.OnCancelListener {
    final ShowActivity activity;
    
    ShowActivity$14(ShowActivity showActivity) {
        activity = showActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.getViewProvider().stopLoading();
        activity.finish();
    }
}

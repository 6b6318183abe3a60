/*
 * A progress dialog whose back key cancels the export through CancelExportRunnable on the UI
 * thread. ShareAction makes it non-cancelable, so the default back handling would not close it.
 */
package com.tf.thinkdroid.show.action;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.thinkdroid.show.ShowActivity;

final class ExportProgressDialog extends ProgressDialog {
    final ShareAction outer;

    ExportProgressDialog(ShareAction shareaction, Context context) {
        super(context);
        outer = shareaction;
    }

    @Override
    public final void onBackPressed() {
        final ShowActivity act = outer.getShowActivity();
        act.runOnUiThread(new CancelExportRunnable(this));
    }
}

/*
 * Runs FontInitializer on a background thread. Back on the UI thread, it reports success or
 * failure to the dialog's callback and then dismisses the dialog.
 */
package com.tf.thinkdroid.common.font;

import android.os.AsyncTask;

import com.tf.base.measure.Measure;
import com.tf.thinkdroid.common.util.FontInitializer;

final class InitializeFontTask extends AsyncTask<Void, Void, Boolean> {
  final InitializeFontProgressDialog dialog;

  InitializeFontTask(InitializeFontProgressDialog dlg) {
    this.dialog = dlg;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    boolean ret = false;
    Measure.mark("INIT_OPEN", "InitFontActivity.doInBackground");
    Measure.mark("INIT_OPEN", "InitFontActivity.doInBackground : ART Runtime");
    Measure.mark("INIT_OPEN", "InitFontActivity.doInBackground : This function for ART runtime, It's a beta.");
    Measure.mark("INIT_OPEN", "InitFontActivity.doInBackground.ensureInit start");
    // Initialization uses whichever activity the dialog is attached to at that moment.
    FontInitializer.ensureInit(dialog.getActivity());
    Measure.mark("INIT_OPEN", "InitFontActivity.doInBackground.ensureInit end");
    // The result is FontInitializer's state after ensureInit, so a failed init shows up here as
    // false.
    ret = FontInitializer.isInitialized();

    return ret;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    if (result.booleanValue()) {
      // If no callback has been set yet, neither outcome is reported and the dialog stays shown.
      if (dialog.callback != null) {
        dialog.callback.onInitSuccess();
        // Dismissal is skipped once the host is finishing. The state-loss variant avoids an
        // exception after the activity's state is saved.
        if (dialog.hostActivity != null && !dialog.hostActivity.isFinishing()) {
          dialog.dismissAllowingStateLoss();
        }
      }
    } else {
      if (dialog.callback != null) {
        dialog.callback.onInitFailure();
        if (dialog.hostActivity != null && !dialog.hostActivity.isFinishing()) {
          dialog.dismissAllowingStateLoss();
        }
      }
    }
  }
}

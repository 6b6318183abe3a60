/*
 * Shows a save-failed toast; it is posted to the activity's handler for non-silent failed saves
 * that no other toast covers.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class SaveFailedTask implements Runnable {

  SaveFailedTask(SaveAction owner, TFActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  public final void run() {
    activity.showToastMessage("error - save failed");
  }

  final SaveAction owner;
  final TFActivity activity;
}

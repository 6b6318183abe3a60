/*
 * Shows a read-only error toast; it is posted to the activity's handler when a failed save reports
 * code 1005 or 1006.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class ReadOnlyTask implements Runnable {

  ReadOnlyTask(SaveAction owner, TFActivity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  public final void run() {
    activity.showToastMessage("error - readonly");
  }

  final SaveAction owner;
  final TFActivity activity;
}

/*
 * Closes the hosting activity once it is posted to the activity's handler after a successful save
 * that asked to exit.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class CloseTask implements Runnable {
  
  CloseTask(SaveTask owner) {
    this.outer = owner;
  }

  @Override
  public final void run() {
    TFActivity activity = (TFActivity) outer.host;
    activity.finish();
  }

  final SaveTask outer;
}

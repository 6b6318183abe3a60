/*
 * Shows a given message as a toast; it is posted for code-1008 save failures on type-2 documents,
 * carrying the result's message or its exception's message.
 */
package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.TFActivity;

final class ToastTask implements Runnable {
  
  ToastTask(SaveAction owner, TFActivity activity, String str) {
    this.owner = owner;
    this.activity = activity;
    this.message = str;
  }
  
  public final void run() {
    activity.showToastMessage(message);
  }

  final SaveAction owner;
  final TFActivity activity;
  final String message;
}

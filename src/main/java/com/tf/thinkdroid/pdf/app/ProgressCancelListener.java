/*
 * Links a dialog's cancel to the task: cancelling the dialog calls cancel on the task, passing
 * true so running work may be interrupted.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * Cancels a SendAsImagesTask when its progress dialog is cancelled.
 */
final class ProgressCancelListener
  implements DialogInterface.OnCancelListener
{
  private final SendAsImagesTask task;

  ProgressCancelListener(SendAsImagesTask task)
  {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    task.cancel(true);
  }
}

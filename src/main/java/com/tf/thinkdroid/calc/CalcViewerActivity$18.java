/*
 * Builds and shows the out-of-memory dialog from a prepared builder, adding a positive button with
 * the continue label.
 */
package com.tf.thinkdroid.calc;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.R;

final class CalcViewerActivity$18 implements Runnable {
   final CalcViewerActivity activity;
   final AlertDialog.Builder dialogBuilder;

   CalcViewerActivity$18(CalcViewerActivity activity, AlertDialog.Builder dialogBuilder) {
      this.activity = activity;
      this.dialogBuilder = dialogBuilder;
   }

   @Override
   public final void run() {
      AlertDialog dialog = this.dialogBuilder.create();
      String label = this.activity.getString(R.string.oom_error_continue_label);
      // With a null listener the button only dismisses the dialog.
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, label, (DialogInterface.OnClickListener)null);
      dialog.show();
   }
}

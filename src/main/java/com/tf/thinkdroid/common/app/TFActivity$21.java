/*
 * Runnable that builds an alert dialog from the captured builder, attaches buttons according to
 * okOnly, and shows it. In either layout exactly one button finishes the activity through
 * TFActivity$21$1.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.R;

final class TFActivity$21 implements java.lang.Runnable {
	final android.app.AlertDialog.Builder val$builder;
	final boolean val$okOnly;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$21(com.tf.thinkdroid.common.app.TFActivity this$0, android.app.AlertDialog.Builder builder, boolean okOnly)
    {
        this.this$0 = this$0;
        this.val$builder = builder;
        this.val$okOnly = okOnly;
    }

	@Override
	public final void run()
    {
        android.app.AlertDialog dialog = this.val$builder.create();
        android.content.DialogInterface.OnClickListener listener = new TFActivity$21$1(this);
        if (this.val$okOnly) {
            dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, this.this$0.getString(R.string.ok), listener);
        } else {
            // With okOnly false, the positive button has a null listener, so pressing it only
            // closes the dialog and the activity keeps running; only the negative button finishes
            // it.
            dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, this.this$0.getString(R.string.oom_error_continue_label), (android.content.DialogInterface.OnClickListener) null);
            dialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE, this.this$0.getString(R.string.oom_error_close_label), listener);
        }
        dialog.show();
    }
}

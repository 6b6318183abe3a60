/*
 * Click handler that dismisses the captured dialog and then asks the enclosing activity to finish
 * through finishQuietly, in that order.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$14 implements android.view.View.OnClickListener {
	final android.app.Dialog val$dialog;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$14(com.tf.thinkdroid.common.app.TFActivity this$0, android.app.Dialog dialog)
    {
        this.this$0 = this$0;
        this.val$dialog = dialog;
    }

	@Override
	public final void onClick(android.view.View v)
    {
        this.val$dialog.dismiss();
        this.this$0.finishQuietly();
    }
}

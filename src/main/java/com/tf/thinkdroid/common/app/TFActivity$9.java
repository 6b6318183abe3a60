/*
 * Click handler that dismisses the captured dialog first and then finishes the enclosing activity
 * through finishQuietly.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$9 implements android.view.View.OnClickListener {
	final android.app.Dialog val$dialog;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$9(com.tf.thinkdroid.common.app.TFActivity this$0, android.app.Dialog dialog)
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

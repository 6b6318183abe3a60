/*
 * Click handler that only dismisses the captured dialog and leaves the enclosing activity
 * untouched.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$13 implements android.view.View.OnClickListener {
	final android.app.Dialog val$dialog;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$13(com.tf.thinkdroid.common.app.TFActivity this$0, android.app.Dialog dialog)
    {
        this.this$0 = this$0;
        this.val$dialog = dialog;
    }

	@Override
	public final void onClick(android.view.View v)
    {
        this.val$dialog.dismiss();
    }
}

/*
 * Runnable that shows a short PageToast with the captured message, cancelling any toast still held
 * in mToast first so messages replace each other instead of queueing.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$3 implements java.lang.Runnable {
	final java.lang.String val$message;
	final boolean val$visibility_ignore;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$3(com.tf.thinkdroid.common.app.TFActivity this$0, java.lang.String message, boolean visibilityIgnore)
    {
        this.this$0 = this$0;
        this.val$message = message;
        this.val$visibility_ignore = visibilityIgnore;
    }

	@Override
	public final void run()
    {
        if (this.this$0.mToast != null) {
            this.this$0.mToast.toast.cancel();
            this.this$0.mToast = com.tf.thinkdroid.common.util.PageToast.makeText(this.this$0, this.val$message, android.widget.Toast.LENGTH_SHORT);
        } else {
            this.this$0.mToast = com.tf.thinkdroid.common.util.PageToast.makeText(this.this$0, this.val$message, android.widget.Toast.LENGTH_SHORT);
        }
        // The toast is shown only while the window's decor view is on screen, unless
        // visibility_ignore forces it; it is still created and stored in mToast either way.
        if (this.this$0.getWindow().getDecorView().isShown() || this.val$visibility_ignore) {
            this.this$0.mToast.show();
        }
    }
}

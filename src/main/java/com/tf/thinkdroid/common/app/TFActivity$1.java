/*
 * Runnable that, when run, asks the enclosing activity to relaunch itself with the captured
 * intent, passing 0 as the second argument to requestRelaunch.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$1 implements java.lang.Runnable {
	final android.content.Intent val$intent;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$1(com.tf.thinkdroid.common.app.TFActivity this$0, android.content.Intent intent)
    {
        this.this$0 = this$0;
        this.val$intent = intent;
    }

	@Override
	public final void run()
    {
        this$0.requestRelaunch(val$intent, 0);
    }
}

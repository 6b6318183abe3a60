package com.tf.thinkdroid.common.app;

/**
 * Ends the whole process after logging a stack trace that shows who asked for it.
 */
final class TFActivity$20 implements java.lang.Runnable {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$20(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void run()
    {
        android.util.Log.d("Thinkdroid", "requestRelaunch. system.exit", new java.lang.Throwable());
        java.lang.System.exit(0);
    }
}

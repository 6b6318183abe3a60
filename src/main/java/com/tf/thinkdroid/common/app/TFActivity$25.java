/*
 * Runnable that decrements the activity's static INSTANCE_COUNT, logs it, and ends the whole
 * process with System.exit(0) once the count is zero or below.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$25 implements java.lang.Runnable {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$25(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void run()
    {
        com.tf.thinkdroid.common.app.TFActivity.INSTANCE_COUNT--;
        android.util.Log.d("Thinkdroid", "onDestory - Handler - INSTANCE_COUNT = " + com.tf.thinkdroid.common.app.TFActivity.INSTANCE_COUNT);
        // Uses <= rather than ==, so a count that has gone negative also exits; e.g. 1 becomes 0
        // and exits, 3 becomes 2 and returns.
        if (com.tf.thinkdroid.common.app.TFActivity.INSTANCE_COUNT <= 0) {
            android.util.Log.d("Thinkdroid", "onDestory - Handler - INSTANCE_COUNT is 0. System.exit()");
            java.lang.System.exit(0);
        }
    }
}

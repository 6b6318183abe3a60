/*
 * Runnable that clears the activity's onSesameSave flag while holding LOCK_SESAMESAVE, so the
 * write is ordered with other code synchronizing on that lock.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$24 implements java.lang.Runnable {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$24(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void run()
    {
        synchronized (this.this$0.LOCK_SESAMESAVE) {
            this.this$0.onSesameSave = false;
        }
    }
}

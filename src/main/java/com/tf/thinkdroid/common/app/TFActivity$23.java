/*
 * Runnable that starts the activity's mExtraIntent, read at run time rather than at construction,
 * so the latest value of that field is used.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$23 implements java.lang.Runnable {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$23(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void run()
    {
        this.this$0.startActivity(this.this$0.mExtraIntent);
    }
}

/*
 * Runnable that forwards the captured message, duration, position and x and y offsets to the
 * activity's five-argument showToast, so that call can be deferred by posting this object.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$4 implements java.lang.Runnable {
	final int val$duration;
	final java.lang.String val$message;
	final int val$offsetX;
	final int val$offsetY;
	final int val$position;
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$4(com.tf.thinkdroid.common.app.TFActivity this$0, java.lang.String message, int duration, int position, int offsetX, int offsetY)
    {
        this.this$0 = this$0;
        this.val$message = message;
        this.val$duration = duration;
        this.val$position = position;
        this.val$offsetX = offsetX;
        this.val$offsetY = offsetY;
    }

	@Override
	public final void run()
    {
        this.this$0.showToast(this.val$message, this.val$duration, this.val$position, this.val$offsetX, this.val$offsetY);
    }
}

/*
 * Dialog click listener that finishes the activity through finishQuietly whichever button was
 * pressed, ignoring both arguments.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$6 implements android.content.DialogInterface.OnClickListener {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$6(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void onClick(android.content.DialogInterface dialog, int whichButton)
    {
        this.this$0.finishQuietly();
    }
}

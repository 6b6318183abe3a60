/*
 * Dialog click handler that finishes the activity two levels out, reached through the enclosing
 * TFActivity$21 runnable's own this$0 reference.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$21$1 implements android.content.DialogInterface.OnClickListener {
	final com.tf.thinkdroid.common.app.TFActivity$21 this$0;

	TFActivity$21$1(com.tf.thinkdroid.common.app.TFActivity$21 this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		this.this$0.this$0.finish();
	}
}

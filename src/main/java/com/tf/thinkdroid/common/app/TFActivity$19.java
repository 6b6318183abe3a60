/*
 * Handles the buttons of a dialog: positive starts the activity's save action with its
 * saveCallback attached, neutral runs saveCallback directly without saving, and any other button
 * does nothing.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$19 implements android.content.DialogInterface.OnClickListener {
	final com.tf.thinkdroid.common.app.TFActivity this$0;

	TFActivity$19(com.tf.thinkdroid.common.app.TFActivity this$0)
    {
        this.this$0 = this$0;
    }

	@Override
	public final void onClick(android.content.DialogInterface dialogInterface, int which)
    {
        // The negative button does nothing.
        if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
            com.tf.thinkdroid.common.app.ActionParams params = new com.tf.thinkdroid.common.app.ActionParams();
            // The callback is stored under thinkdroid.action.savecallback, so doSaveAction
            // receives the same callback the neutral button runs directly.
            params.put("thinkdroid.action.savecallback", this.this$0.saveCallback);
            this.this$0.doSaveAction(params);
        } else if (which == android.content.DialogInterface.BUTTON_NEUTRAL) {
            this.this$0.saveCallback.run();
        }
    }
}

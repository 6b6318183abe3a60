/*
 * Click handler for a button in a dialog from the enclosing activity. It closes the dialog, then
 * forwards the six exit options captured at construction to yesOnAskExit, with the last two
 * arguments fixed to false.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$10 implements android.view.View.OnClickListener {
	final android.app.Dialog val$dialog;
	final boolean val$notFinish;
	final boolean val$okayToTerminateProcess;
	final boolean val$save;
	final boolean val$saveTemplate;
	final boolean val$export;
	final com.tf.thinkdroid.common.app.TFActivity this$0;
	final boolean val$waitFinish;

	TFActivity$10(com.tf.thinkdroid.common.app.TFActivity this$0, android.app.Dialog dialog, boolean waitFinish, boolean okayToTerminateProcess, boolean save, boolean saveTemplate, boolean export, boolean notFinish)
    {
        this.this$0 = this$0;
        this.val$dialog = dialog;
        this.val$waitFinish = waitFinish;
        this.val$okayToTerminateProcess = okayToTerminateProcess;
        this.val$save = save;
        this.val$saveTemplate = saveTemplate;
        this.val$export = export;
        this.val$notFinish = notFinish;
    }

	@Override
	public final void onClick(android.view.View v)
    {
        // The dialog is dismissed before yesOnAskExit runs, so it is already gone whatever that
        // call does next.
        this.val$dialog.dismiss();
        this.this$0.yesOnAskExit(this.val$waitFinish, this.val$okayToTerminateProcess, this.val$save, this.val$saveTemplate, this.val$export, this.val$notFinish, false, false);
    }
}

/*
 * Dialog click listener that ignores which button was pressed and always forwards the seven
 * captured exit options to yesOnAskExit, with false as the eighth argument.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$5 implements android.content.DialogInterface.OnClickListener {
	final boolean val$export;
	final boolean val$notFinish;
	final boolean val$okayToTerminateProcess;
	final boolean val$save;
	final boolean val$saveTemplate;
	final boolean val$sendMail;
	final com.tf.thinkdroid.common.app.TFActivity this$0;
	final boolean val$waitFinish;

	TFActivity$5(com.tf.thinkdroid.common.app.TFActivity this$0, boolean waitFinish, boolean okayToTerminateProcess, boolean save, boolean saveTemplate, boolean export, boolean notFinish, boolean sendMail)
    {
        this.this$0 = this$0;
        this.val$waitFinish = waitFinish;
        this.val$okayToTerminateProcess = okayToTerminateProcess;
        this.val$save = save;
        this.val$saveTemplate = saveTemplate;
        this.val$export = export;
        this.val$notFinish = notFinish;
        this.val$sendMail = sendMail;
    }

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which)
    {
        // Unlike the View click handlers with the same arguments, no dialog is dismissed here; the
        // dialog interface passed in is not used.
        this.this$0.yesOnAskExit(this.val$waitFinish, this.val$okayToTerminateProcess, this.val$save, this.val$saveTemplate, this.val$export, this.val$notFinish, this.val$sendMail, false);
    }
}

/*
 * Dialog button handler that dismisses the captured dialog, then passes the seven captured exit
 * options to yesOnAskExit with false as the eighth argument.
 */
package com.tf.thinkdroid.common.app;

final class TFActivity$15 implements android.view.View.OnClickListener {
	final android.app.Dialog val$dialog;
	final boolean val$notFinish;
	final boolean val$okayToTerminateProcess;
	final boolean val$save;
	final boolean val$saveTemplate;
	final boolean val$export;
	final boolean val$sendMail;
	final com.tf.thinkdroid.common.app.TFActivity this$0;
	final boolean val$waitFinish;

	TFActivity$15(com.tf.thinkdroid.common.app.TFActivity this$0, android.app.Dialog dialog, boolean waitFinish, boolean okayToTerminateProcess, boolean save, boolean saveTemplate, boolean export, boolean notFinish, boolean sendMail)
    {
        this.this$0 = this$0;
        this.val$dialog = dialog;
        this.val$waitFinish = waitFinish;
        this.val$okayToTerminateProcess = okayToTerminateProcess;
        this.val$save = save;
        this.val$saveTemplate = saveTemplate;
        this.val$export = export;
        this.val$notFinish = notFinish;
        this.val$sendMail = sendMail;
    }

	@Override
	public final void onClick(android.view.View v)
    {
        this.val$dialog.dismiss();
        // Differs from the otherwise identical handler that passes true as the last yesOnAskExit
        // argument; here that argument is always false.
        this.this$0.yesOnAskExit(this.val$waitFinish, this.val$okayToTerminateProcess, this.val$save, this.val$saveTemplate, this.val$export, this.val$notFinish, this.val$sendMail, false);
    }
}

/*
 * Saving dialog whose back key shows a cannot-cancel toast and does not call super, so back does
 * not close it during a save.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.thinkdroid.R;

final class SaveProgressDialog extends ProgressDialog {
	
	private final ShowSaveProgressTask outerTask;
	
	SaveProgressDialog(ShowSaveProgressTask outerTask,Context activity) {
		super(activity);
		this.outerTask = outerTask;
	}
	
	@Override
	public final void onBackPressed() {
		outerTask.activity.showToastMessage(outerTask.activity
				.getString(R.string.msg_cannot_cancel_save));
	}
}

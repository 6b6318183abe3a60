/*
 * Shows a logout progress dialog, then dismisses it and calls the callback once the background
 * step, which does no work, completes. Cancelling the dialog cancels the task.
 */
package com.tf.thinkdroid.manager.online;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;

public final class LogoutTask extends AsyncTask implements DialogInterface.OnCancelListener {
	
	private Context context;
	private FragmentManager fragmentManager;

	public LogoutCallback callback;

	public LogoutTask(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// After cancellation onPostExecute is skipped, so the callback is not called.
		cancel(true);
	}

	@Override
	protected final void onPreExecute() {
		if (context == null || fragmentManager == null) {
			// Without a context or fragment manager no dialog is shown, and because the task is
			// cancelled the callback never runs.
			cancel(true);
			return;
		}
		
		ProgressDialogFragment.show(fragmentManager, this, context.getString(R.string.msg_logout));
		
		if (callback != null) {
			
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ProgressDialogFragment.dismissProgress(fragmentManager);

		if (callback != null) {
			callback.onLogout();
		}
	}
}

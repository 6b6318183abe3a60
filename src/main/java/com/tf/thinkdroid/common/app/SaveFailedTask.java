/*
 * Handler task for a failed save: it dismisses and clears the shared saving dialog if it is
 * showing, then shows the failed-to-save toast; the listener's context must be a TFActivity.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.R;

final class SaveFailedTask implements Runnable {
	private final ImportExportListener listener;

	SaveFailedTask(ImportExportListener listener){
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.progressDialog != null
				&& listener.progressDialog.isShowing()) {
			listener.progressDialog.dismiss();
			listener.progressDialog = null;
		}
		((TFActivity) listener.context)
				.showToastMessage(listener.context.getString(R.string.msg_failed_to_save));
	}

}

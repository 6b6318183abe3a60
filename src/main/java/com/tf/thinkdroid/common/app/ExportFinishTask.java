/*
 * Runs after a document has been written out: it dismisses the saving dialog made by
 * ShowSaveProgressTask, notifies Branonia and, in SDK mode, the SDK receiver, then shows a
 * saved-to toast.
 */
package com.tf.thinkdroid.common.app;

import android.util.Log;

import com.branonia.connect.BranoniaConnect;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

final class ExportFinishTask implements Runnable {
	private final ImportExportListener listener;
	private final TFActivity activity;
	private final String path;
	private final DocumentContext documentSession;
	private final String fallbackName;
	private final boolean untitled;
	ExportFinishTask(ImportExportListener listener, TFActivity activity, String path,
			DocumentContext documentSession, String fallbackName,
			boolean untitled) {
		this.listener = listener;
		this.activity = activity;
		this.path = path;
		this.documentSession = documentSession;
		this.fallbackName = fallbackName;
		this.untitled = untitled;
	}

	@Override
	public final void run() {
		// dismiss the saving progress dialog
		if (listener.progressDialog != null
				&& listener.progressDialog.isShowing()) {
			listener.progressDialog.dismiss();
			listener.progressDialog = null;
		}
		// Any Throwable from the Branonia notification is caught and printed so the SDK broadcast
		// and toast steps still run.
		try {
			if (DeviceUtil.isBranoniaAvailable(activity)) {
				BranoniaConnect.notifySaveCompleted(activity, path);
				Log.d("DIEListener", "sendBroadcast branonia intent..");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if(TFActivity.mSdkConfig.isSDKInterface){
			// sessionPath was stored by ImportExportListener.onCommandExecuted; it is cleared
			// after use so a later save does not report a stale source path.
			OfficeSDKBroadCastUtil.onSaved(listener.context, ImportExportListener.sessionPath,path);
			ImportExportListener.sessionPath = null;
		}
		
		if (!(documentSession.isDoc2X())) {
			String message = path;
			// Temporary documents report the fallback name, not the on-disk path.
			if (documentSession.isTemporary()) {
				message = fallbackName;
			}
			activity.showToastMessage(String.format(
					activity.getString(R.string.msg_saved_to), message),
					untitled);
		}
	}
}

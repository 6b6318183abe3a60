package com.tf.thinkdroid.calc.action;

import android.util.Log;

import com.branonia.connect.BranoniaConnect;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.common.util.MediaUriUtils;

/**
 * PrintListener
 */
final class PrintListener$2 implements Runnable {

	final PrintListener listener;

	final Object result;
	
	PrintListener$2(PrintListener listener, Object result) {
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public final void run() {
		// The progress dialog is dismissed first, so it closes whether the export failed or
		// succeeded.
		listener.exporter.progressDialog.dismiss();
		if (result instanceof Throwable) {
			listener.exporter.activity.showToastMessage(listener.exporter.activity.getString(R.string.msg_failed_to_save));
		} else {
			// The "saved to" toast appears only when the export produced at least one file.
			if (listener.exporter.exportTask.resultFiles.size() != 0) {
				listener.exporter.activity.showToastMessage(String.format(listener.exporter.activity.getString(R.string.msg_saved_to), listener.fileName));
			}
			
			// In share mode the file is announced to the system and media store instead of being
			// mailed; format 2 is never mailed.
			if (listener.exporter.shareMode) {
				FileNotifier.notifyFile(listener.exporter.activity, listener.filePath);
				MediaUriUtils.updateMediaStore(listener.exporter.activity, listener.filePath);
			} else if (listener.attach && listener.exporter.exportTask.format != 2) {
				listener.exporter.sendMail(listener.fileName, listener.filePath);
			}
			
			// Any failure while notifying Branonia is only printed, so it cannot break the
			// completed save.
			try {
				if (DeviceUtil.isBranoniaAvailable(listener.exporter.activity)) {
					BranoniaConnect.notifySaveCompleted(listener.exporter.activity, listener.filePath);
					Log.d("CalcViewerExporter", "sendBroadcast branonia intent..");
				}
			} catch (Throwable localThrowable) {
				localThrowable.printStackTrace();
			}
		}
	}
}

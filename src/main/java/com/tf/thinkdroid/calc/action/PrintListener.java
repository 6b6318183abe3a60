/*
 * Drives the exporter's progress dialog and result messages from an export task's callbacks.
 * onPreExecute and onPostExecute post ShowProgressTask and ShowResultTask to exporter.activity's
 * UI thread, while onProgressUpdate and onCancelled touch the dialog directly. All state is read
 * through the exporter: its activity, progressDialog, exportTask and shareMode. The dialog that
 * ShowProgressTask shows is dismissed by ShowResultTask or by onCancelled.
 */
package com.tf.thinkdroid.calc.action;

import android.util.Log;
import com.branonia.connect.BranoniaConnect;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.common.util.MediaUriUtils;

/**
 * Follows an export task of the viewer: shows its progress dialog when it starts, and when it
 * ends closes the dialog, tells where the file went and sends it on (ShowProgressTask, ShowResultTask).
 */
public final class PrintListener implements TaskListener {

	final CalcExporter exporter;
	final String fileName;
	/**
	 * filePath is the file that is announced, mailed or notified on completion; fileName is only
	 * what the messages show.
	 */
	final String filePath;
	/** Whether the file is attached to a mail once written. */
	final boolean attach;

	public PrintListener(CalcExporter exporter, String fileName, String filePath, boolean attach) {
		this.exporter = exporter;
		this.fileName = fileName;
		this.filePath = filePath;
		this.attach = attach;
	}

	@Override
	public void onPreExecute() {
		// The setup is posted rather than run here, so the dialog is configured and shown on the
		// UI thread.
		exporter.activity.runOnUiThread(new ShowProgressTask(this));
	}

	@Override
	public void onProgressUpdate(Object[] values) {
		// Only an Integer first value moves the bar; null, empty or other values are ignored.
		if (values != null && values.length > 0 && values[0] instanceof Integer) {
			exporter.progressDialog.setProgress(((Integer) values[0]).intValue());
		}
	}

	@Override
	public void onPostExecute(Object result) {
		// The result is handed to ShowResultTask unchanged, and that task tells failure from
		// success by the result's type.
		exporter.activity.runOnUiThread(new ShowResultTask(this, result));
	}

	@Override
	public void onCancelled() {
		// Cancelling only dismisses the dialog, and no message is shown.
		exporter.progressDialog.dismiss();
	}

	/**
	 * PrintListener
	 */
	static final class ShowProgressTask implements Runnable {

		final PrintListener listener;

		ShowProgressTask(PrintListener listener) {
			this.listener = listener;
		}

		@Override
		public final void run() {
			// Format 0 gets a determinate bar, so the values from onProgressUpdate show, together
			// with a general message. Every other format gets an indeterminate bar with the file
			// name in its message.
			if (listener.exporter.exportTask.format == 0) {
				String message = listener.exporter.activity.getString(R.string.msg_saving_general);
				listener.exporter.progressDialog.setMessage(message);
				listener.exporter.progressDialog.setIndeterminate(false); 
				listener.exporter.progressDialog.setCanceledOnTouchOutside(false);
				listener.exporter.progressDialog.setProgressStyle(0);
				listener.exporter.progressDialog.show();
			} else {
				listener.exporter.progressDialog.setIndeterminate(true);
				listener.exporter.progressDialog.setCanceledOnTouchOutside(false);
				listener.exporter.progressDialog.setProgressStyle(0);

				// The message embeds the target file name through the msg_saving format string.
				String str = String.format(listener.exporter.activity.getString(R.string.msg_saving), new Object[] { listener.fileName });
				listener.exporter.progressDialog.setMessage(str);
				listener.exporter.progressDialog.show();
			}
		}
	}

	/**
	 * PrintListener
	 */
	static final class ShowResultTask implements Runnable {

		final PrintListener listener;

		final Object result;

		ShowResultTask(PrintListener listener, Object result) {
			this.listener = listener;
			this.result = result;
		}

		@Override
		public final void run() {
			// The progress dialog is dismissed first, so it closes whether the export failed or
			// succeeded.
			listener.exporter.progressDialog.dismiss();
			// A Throwable result, such as the one LayoutMetrics.doInBackground returns on failure,
			// shows only the failure toast: nothing is shared, mailed or notified.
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
}

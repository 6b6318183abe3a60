package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.common.concurrent.TaskListener;

/**
 * Follows an export task of the viewer: shows its progress dialog when it starts, and when it
 * ends closes the dialog, tells where the file went and sends it on (PrintListener$1, $2).
 */
public final class PrintListener implements TaskListener {

	final CalcExporter exporter;
	final String fileName;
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
		exporter.activity.runOnUiThread(new PrintListener$1(this));
	}

	@Override
	public void onProgressUpdate(Object[] values) {
		if (values != null && values.length > 0 && values[0] instanceof Integer) {
			exporter.progressDialog.setProgress(((Integer) values[0]).intValue());
		}
	}

	@Override
	public void onPostExecute(Object result) {
		exporter.activity.runOnUiThread(new PrintListener$2(this, result));
	}

	@Override
	public void onCancelled() {
		exporter.progressDialog.dismiss();
	}
}

/*
 * Builds and shows the saving dialog and stores it in the listener's progressDialog, where
 * ExportFinishTask or SaveFailedTask later dismisses it.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;

import java.io.File;

final class ShowSaveProgressTask implements Runnable{
	
	private final ImportExportListener listener;
	
	private final Document2 session;
	
	/**
	 * Package-visible so SaveProgressDialog can show its toast through this activity.
	 */
	final TFActivity activity;
	
	private final String path;
	
	private final boolean saveAs;
	
	private final String fileName;
	
	ShowSaveProgressTask(ImportExportListener listener,Document2 session,TFActivity activity,String path, boolean saveAs,String fileName){
		this.listener = listener;
		this.session = session;
		this.activity = activity;
		this.path = path;
		this.saveAs = saveAs;
		this.fileName = fileName;
	}
	
	@Override
	public final void run() {
		String message = null;
		final String doc2X = activity
				.getString(R.string.msg_saving_general);
		if (DocumentContext.getContext(session).isDoc2X()) {
			message = doc2X;
		} else {
			// Example: path "/sdcard/docs/report.docx" with saveAs true and a null fileName shows
			// "report.docx"; without saveAs the full path is shown, and under saveAs a non-null
			// fileName wins.
			String msg = path;
			if (saveAs) {
				if (fileName != null) {
					msg = fileName;
				} else {
					msg = new File(msg).getName();
				}
			}
			message = String.format(
					activity.getString(R.string.msg_saving), msg);
		}

		listener.progressDialog = new SaveProgressDialog(this, activity);
		listener.progressDialog.setCanceledOnTouchOutside(false);
		listener.progressDialog.setIndeterminate(true);
		listener.progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Though cancelable, neither the back key, overridden in SaveProgressDialog, nor an
		// outside touch closes it.
		listener.progressDialog.setCancelable(true);
		listener.progressDialog.setMessage(message);
		// Types 2, 1 and 3 pick the write, calc and show titles; any other type leaves the dialog
		// untitled.
		if (activity.getType() == 2) {
			listener.progressDialog.setTitle(R.string.tfwrite);
		} else if (activity.getType() == 1) {
			listener.progressDialog.setTitle(R.string.tfcalc);
		} else if (activity.getType() == 3) {
			listener.progressDialog.setTitle(R.string.tfshow);
		}
		
		listener.progressDialog.show();
	}

}

/*
 * Runs PasteAction.pasteClipData off the UI thread while a progress dialog is shown. When it
 * finishes, the dialog is cancelled and the owner's afterPaste runs on the UI thread.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

/**
 * AsyncTask for pasting clip data.
 */
public final class PasteTask extends AsyncTask<ClipData2, Void, Boolean> {
	/**
	 * Set in onPreExecute and passed back to afterPaste in onPostExecute.
	 */
	private CalcEditorActivity activity;
 	final PasteAction owner;
	private ProgressDialog progressDialog;
	
	protected PasteTask(PasteAction moduel) {
		owner = moduel;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Boolean doInBackground(ClipData2... sources) {
		return runPaste(sources);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPostExecute(Boolean result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		owner.afterPaste(activity);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPreExecute() {
	    activity = owner.getEditorActivity();
		
		if(progressDialog == null) {
			progressDialog = AutoFitUtils.createProgressDialog(activity, progressDialog);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Only the first clip is pasted. An exception gives false, but onPostExecute calls afterPaste
	 * whatever the result.
	 */
	private Boolean runPaste(ClipData2... sources) {
		try {
			owner.pasteClipData(sources[0]);
		} catch (Exception e) { return false; }
		
		return true;
	}
}

/*
 * Runs a book undo on a background thread behind a progress dialog. onPreExecute takes the editor
 * activity from the owning UndoAction and shows the dialog. doInBackground undoes the edit and
 * passes the book back to the UI manager. onPostExecute then runs on the UI thread. It closes the
 * dialog and refreshes the book view, the editor panel and the popup when needed. It also resets
 * the paste-format command, updates condition controller 7 and refreshes the selection state.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

public final class UndoRefreshTask extends AsyncTask {
	/**
	 * Null until onPreExecute sets it; AsyncTask always runs onPreExecute before doInBackground,
	 * so the background step can rely on it.
	 */
	private CalcEditorActivity activity;
	private ProgressDialog progressDialog;
	final UndoAction owner;
	
	public UndoRefreshTask(UndoAction owner) {
		super();
		this.owner = owner;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		activity.bookUndoState.undo();
		activity.getUIManager().setDocument(activity.getBook());
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		activity.getEditorBookView().invalidate();
		owner.showEditorPanel();
		if(activity.getEditorUiManager().spopupController.needsRefresh()) {
			activity.getEditorUiManager().spopupController.refresh();
		}
		activity.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_paste_format, false);
		activity.getUIStateManager().getController(7).update();
		activity.refreshSelectionState();
	}

	@Override
	protected final void onPreExecute() {
		activity = owner.getEditorActivity();
		if (progressDialog == null) {
			// The dialog is created once per task and shown only if it is not already showing.
			progressDialog = AutoFitUtils.createProgressDialog(activity, progressDialog);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
}

package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorUiManager;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

/**
 * A task that works redo action.
 */
public final class RedoTask extends AsyncTask<Void, Void, Void> {

  /**
   * The activity that contains this action.
   */
  private CalcEditorActivity activity;

  /**
   * The progress dialog.
   */
  private ProgressDialog progressDialog;

  /**
   * The redo action
   */
  final RedoAction owner;

  /**
   * Keeps the action so the activity is looked up on the UI thread in onPreExecute, not at
   * construction.
   */
  public RedoTask(RedoAction redoAction) {
    owner = redoAction;
  }

  @Override
  protected void onPreExecute() {
    activity = owner.getEditorActivity();

    // Creates the progress dialog.
    if (progressDialog == null) {
      // The dialog is created only once per task; a second onPreExecute would reuse it.
      progressDialog = AutoFitUtils.createProgressDialog(activity, progressDialog);
    }

    // Shows the progress dialog.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  @Override
  protected Void doInBackground(Void... params) {
    // Runs off the UI thread, so only document state is touched here; view refreshes wait for
    // onPostExecute.
    activity.bookUndoState.redo();
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // Hides the progress dialog.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    // Back on the UI thread: the dialog is dismissed first, then the sheet tabs, views, the
    // paste-format command and UI state 7 are refreshed to match the redone document.
    activity.getUIManager().onSelected(activity.getBook().getActiveSheetIndex());
    activity.getEditorBookView().invalidate();
    owner.showEditorPanel();

    CalcEditorUiManager uiManager = activity.getEditorUiManager();
    if (uiManager.spopupController.isVisible()) {
      uiManager.spopupController.refresh();
    }
    activity.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_paste_format, false);
    activity.getUIStateManager().getController(7).update();
    activity.refreshSelectionState();

  }

}

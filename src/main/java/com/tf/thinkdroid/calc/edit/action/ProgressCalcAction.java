/*
 * Base class for actions that run their change in performEdit between the drawing undo manager's
 * attachToCurrent and detach, then commit the gathered edits and show the editor panel. It also
 * lends subclasses one progress dialog that cannot be cancelled.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class ProgressCalcAction extends EditorAction {

    protected ProgressDialog progressDialog;

    public ProgressCalcAction(TFActivity activity, int actionID, ConditionController[] actions) {
        super(activity, actionID, actions);
    }

    public ProgressCalcAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * Made on the first call and reused after that. Back and touches outside cannot dismiss it.
     */
    protected final ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getEditorActivity());
            progressDialog.setMessage(getEditorActivity().getString(R.string.msg_processing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    @Override
    protected void doIt(final ActionParams params) {
        final DrawingUndoManager undoManager = getEditorActivity().getDrawingUndoManager();
        undoManager.attachToCurrent();

        performEdit(params);

        undoManager.detach();
        undoManager.commitEdits();
        showEditorPanel();
    }

    /**
     * Subclasses do their change here. It runs on the calling thread inside the attach/detach
     * bracket.
     */
    protected abstract void performEdit(ActionParams params);

}

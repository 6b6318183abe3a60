/*
 * Undoes the last book edit. doIt first commits any shape the shape editor has open. If the book's
 * undo state then reports something to undo, it starts an UndoRefreshTask, which performs the undo
 * off the UI thread and refreshes the screen afterwards.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class UndoAction extends EditorAction
{

    public UndoAction(TFActivity tfactivity, int i, ConditionRegistry conditionregistry)
    {
        super(tfactivity, i, new ConditionController[] {
            conditionregistry.getController(8), conditionregistry.getController(7), conditionregistry.getController(37)
        });
    }

    @Override
    protected final void doIt(ActionParams actionparams)
    {
        Log.d("UNDO", "Undo.doIt()");
        CalcEditorActivity calceditoractivity = getEditorActivity();
        if (calceditoractivity != null) {
            if (calceditoractivity.isShapeEditorVisible()) {
                calceditoractivity.commitShapeEdit();
            }
			// With nothing to undo, no task starts and no progress dialog appears.
			if (calceditoractivity.bookUndoState.canUndo()) {
				// A new task is made each time, because an AsyncTask instance can be executed only
				// once.
				new UndoRefreshTask(this).execute(new Void[0]);
			}
        }
    }
}

/*
 * Redo command. doIt starts a RedoTask only when the editor activity exists and its undo state
 * reports that it can redo; otherwise it does nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;

import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.ctrl.ConditionRegistry;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RedoAction extends EditorAction {

  public RedoAction(TFActivity activity, int actionId, ConditionRegistry registry) {
    // Enabled by the registry's controllers 9, 7 and 37.
    super(activity, actionId, new ConditionController[] {
        registry.getController(9),
        registry.getController(7),
        registry.getController(37)});
  }

  @Override
  protected final void doIt(ActionParams params) {
    Log.d("REDO", "Redo.doIt()");
    CalcEditorActivity editorActivity = getEditorActivity();
    if (editorActivity != null && editorActivity.bookUndoState.canRedo()) {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        new RedoTask(this).execute();
    }
  }
}

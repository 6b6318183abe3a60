/*
 * Toggles the finder (search) toolbar through the editor UI manager. The new state is derived from
 * whether the manager can close and whether the finder is active.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorUiManager;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Toggles the finder (search) toolbar.
 */
public final class ToggleEditAction extends EditorAction {

  /**
   * @param activity
   * @param actionId
   */
  public ToggleEditAction(TFActivity activity, int actionId) {
    super(activity, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity editorActivity = getEditorActivity();
    CalcEditorUiManager uiManager = editorActivity.getEditorUiManager();
    // The value is false only when canClose() is true and the finder is active, for example true
    // and true gives false. Any other combination gives true.
    boolean active = !uiManager.canClose() || !uiManager.isFinderActive();
    uiManager.updateFinder(active, true);
  }

}

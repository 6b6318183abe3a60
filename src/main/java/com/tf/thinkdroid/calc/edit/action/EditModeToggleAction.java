/*
 * Switches the editor between viewer and edit mode when the document context allows editing under
 * the "drm_edit_permission" flag, which counts as true if absent. The menu item is enabled only
 * when the editor is editable and that flag holds, and its title and icon name the mode a tap
 * would switch to.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class EditModeToggleAction extends EditorAction {

  public EditModeToggleAction(TFActivity host, int actionId) {
    super(host, actionId);
  }

  @Override
  protected final void doIt(ActionParams actionParams) {
    CalcEditorActivity editor = getEditorActivity();
    boolean preViewerMode = editor.isViewerMode();
    if (DocumentContext.getContext(editor.getEditorBookView().getCalcDocument())
    		.getBoolean("drm_edit_permission", true)) {
      // Without permission the tap does nothing, and no message is shown.
      editor.setViewerMode(!preViewerMode);
    }
  }

  @Override
  public final void onPrepareMenuItem(MenuItem menuItem) {

    CalcEditorActivity editor = getEditorActivity();
    menuItem.setEnabled(editor.editable && DocumentContext.getContext(editor.getEditorBookView().getCalcDocument())
    		.getBoolean("drm_edit_permission", true));
    // In viewer mode the item offers "edit"; in edit mode it offers "view".
    if (editor.isViewerMode()) {
      menuItem.setTitle(R.string.edit);
      menuItem.setIcon(R.drawable.ic_menu_edit);
    } else {
      menuItem.setTitle(R.string.view);
      menuItem.setIcon(R.drawable.ic_menu_view);
    }
  }
}

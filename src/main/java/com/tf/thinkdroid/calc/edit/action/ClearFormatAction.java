/*
 * Removes cell formatting from the active sheet's selection and registers the change as a general
 * undoable edit labelled "Clear Format". It refuses with a toast when a protected sheet has the
 * selection locked; unlike the content clear, it makes no partial-merge check. State is saved
 * around clearFormats and the cell-bounds update. The edit is then ended and added, and listeners
 * receive sizeChanged followed by cellFormat.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ClearFormatAction extends EditorAction {

  public ClearFormatAction(TFActivity act, int actionId) {
    super(act, actionId, new ConditionController[0]);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity act = getEditorActivity();
    CalcSheet workbook = act.getEditorBookView().getWorkbook();
    SelectionRange sel = workbook.getSelection();
    SheetProtection lockController = workbook.protection;
    EditorControllerHub controller = act.getSheetTouchHandler();
    if (controller != null
          && controller.isProtected()
          && lockController.isLocked(sel.getBounds())) {
      act.showToastMessage(act.getString(R.string.calc_msg_protected_alert_toast_message));
      return;
    }
    final CalcSheet sheet = (CalcSheet)act.getBook().getActiveSheet();
    final EditorBookView editorBookView = act.getEditorBookViewForEdit();
    SelectionRange range = sheet.getSelection();
    
    // The edit is created before view.undo() and saveBeforeState; end() must follow saveAfterState
    // and come before the edit is added to the view.
    GeneralCEdit g = new GeneralCEdit(act, "Clear Format", 
        sheet, 
        range.copy());
    editorBookView.undo();
    g.saveBeforeState();
    sheet.clearFormats();
    editorBookView.updateCellBounds(range);
    g.saveAfterState();
    g.end();
    editorBookView.addUndoableEdit(g);
    editorBookView.redo();
    // Each event carries its own copy of the current selection as the new value.
    CellEditActions.firePropertyChange(act, sheet, "sizeChanged", null, sheet.getSelection().copy());
    CellEditActions.firePropertyChange(act, sheet, "cellFormat", null, sheet.getSelection().copy());
    
    showEditorPanel();
  }
}

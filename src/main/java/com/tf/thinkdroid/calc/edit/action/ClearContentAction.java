/*
 * Clears the contents of the selected cells on the active sheet and records the change as one
 * undoable cell-input edit. The action first refuses with a toast when the sheet is protected and
 * the selection bounds are locked. It also refuses when the selection only partly covers a merge.
 * The before state is taken, the sheet is cleared and its cell bounds refreshed, and the after
 * state is taken before the edit is registered, so the undo record brackets exactly the clear.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ClearContentAction extends EditorAction {

  public ClearContentAction(TFActivity act, int actionId) {
    super(act, actionId, new ConditionController[0]);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity act = getEditorActivity();
    EditorBookView view = act.getEditorBookView();
    CalcSheet workbook = view.getWorkbook();
    SelectionRange sel = workbook.getSelection();
    EditorControllerHub controller = act.getSheetTouchHandler();
    // Protection only blocks the clear when a touch handler exists and reports protection; with no
    // handler the clear goes ahead.
    if (controller != null
          && controller.isProtected()
          && getEditorActivity().getEditorBookView().getWorkbook().protection.isLocked(sel.getBounds())) {
      act.showToastMessage(act.getString(R.string.calc_msg_protected_alert_toast_message));
      return;
    }
    final CalcSheet sheet = (CalcSheet)act.getBook().getActiveSheet();
    final EditorBookView editorBookView = act.getEditorBookViewForEdit();
    SelectionRange range = sheet.getSelection();
    if (CellEditActions.hasPartialMergeInSelection(act, sheet, range)) {
      act.showToastMessage(act.getString(R.string.calc_msg_formula_array_modification));
      showEditorPanel();
      return;
    }
    
    // The second-to-last argument is true whenever more than one cell is selected.
    CellInputChangeEdit edit = 
      new CellInputChangeEdit(act, sheet,
          range.getActiveRow(), range.getActiveCol(), range, !range.isSingleCell(), false);
    
    // Taken before clearContents, so it reflects the cells as they were before the clear.
    edit.saveBeforeState();
    editorBookView.undo();
    
    sheet.clearContents();
    editorBookView.updateCellBounds(range);
    
    edit.saveAfterState();
    editorBookView.addUndoableEdit(edit);
    editorBookView.redo();
    CellEditActions.firePropertyChange(act, sheet, "cellContent", null, sheet.getSelection().copy());
    
    showEditorPanel();
  }
}

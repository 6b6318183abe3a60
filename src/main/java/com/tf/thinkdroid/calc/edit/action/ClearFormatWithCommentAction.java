/*
 * Clears everything in the selected range through clearAll and records it as up to three undoable
 * edits: a cell-input edit, a general "Clear Format" edit, and a comment add/remove edit when the
 * active cell has a comment. Protection and partial-merge checks run first, and either one ends
 * the action with a toast. Both before states are saved ahead of clearAll and both after states
 * after the bounds update, so the two edits describe the same change.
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
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.undo.CommentAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ClearFormatWithCommentAction extends EditorAction {

  public ClearFormatWithCommentAction(TFActivity act, int actionId) {
    super(act, actionId, new ConditionController[0]);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity act = getEditorActivity();
    EditorBookView view = act.getEditorBookView();
    CalcSheet workbook = view.getWorkbook();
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
    if (CellEditActions.hasPartialMergeInSelection(act, sheet, range)) {
      act.showToastMessage(act.getString(R.string.calc_msg_formula_array_modification));
      showEditorPanel();
      return;
    }
    GeneralCEdit g = new GeneralCEdit(act, "Clear Format", sheet, range.copy());
    CellInputChangeEdit edit =  new CellInputChangeEdit(act, sheet,
        range.getActiveRow(), range.getActiveCol(), range.copy(), !range.isSingleCell(), false);
    // Only the active cell's comment is captured, even when the range spans many cells; its edit
    // is built before clearAll runs, while that comment is still on the sheet.
    CommentAddRemoveEdit com =  null;
    // clear comment
    if (sheet.getComment(range.getActiveRow(), range.getActiveCol())!=null) 
      com = new CommentAddRemoveEdit(sheet, sheet.getComment(range.getActiveRow(), range.getActiveCol()), false);
    editorBookView.undo();
    g.saveBeforeState();
    edit.saveBeforeState();
    sheet.clearAll(range);
    editorBookView.updateCellBounds(range);
    edit.saveAfterState();
    g.saveAfterState();
    g.end();
    // Edits are added as content, then format, then comment; the comment edit is skipped when the
    // active cell had no comment.
    editorBookView.addUndoableEdit(edit);
    editorBookView.addUndoableEdit(g);
    if(com!=null) //clear comment
      editorBookView.addUndoableEdit(com);
    
    editorBookView.redo();
    
    // Listeners are told of a size change and a cell-data change, each with a copy of the current
    // selection.
    CellEditActions.firePropertyChange(act, sheet, "sizeChanged", null, sheet.getSelection().copy());
    CellEditActions.firePropertyChange(act, sheet, "cellData", null, sheet.getSelection().copy());
    
    showEditorPanel();
  }
}

/*
 * doIt reads the formula input, records the active cell's state in a CellInputChangeEdit,
 * evaluates the text into the cell, then records the after state and adds the edit to the book
 * view. The bookView.undo call before evaluation is matched by a redo on every way out. Once the
 * cell is set, a cellContent property change is fired with the evaluated range and, if asked for,
 * the move-selection action runs with a key code that steps off the cell.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.KeyEvent;
import android.widget.EditText;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.FormulaEditState;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Puts the text of the formula input into the active cell as one undoable edit. Parameter
 * "keepFocus" (Boolean) keeps the input focused afterwards; without it the sheet takes the focus.
 * "commitMethod" (Integer) then moves the active cell: 1 to the right (left on a right-to-left
 * sheet), 2 down.
 */
public final class InputCellDataAction extends EditorAction {

  public InputCellDataAction(TFActivity host, int actionId) {
    super(host, actionId);
  }

  @Override
  protected final void doIt(ActionParams params) {
    CalcEditorActivity activity = getEditorActivity();
    EditText input = activity.getFormulaInput();
    String text = input.getText().toString();
    // Only an explicit Boolean.TRUE keeps the focus; a missing key or null params lets the sheet
    // take it.
    boolean keepFocus = params != null && Boolean.TRUE.equals(params.get("keepFocus"));

    EditorBookView bookView = activity.getEditorBookView();
    FormulaEditState ces = bookView.formulaEditState;
    CalcSheet sm = bookView.getWorkbook();
    SelectionRange sr = sm.getSelection();

    CellInputChangeEdit edit = new CellInputChangeEdit(activity, sm, sr.getActiveRow(),
        sr.getActiveCol(), sr, false, false);
    // The before state is taken before anything changes the cell, so undo restores what was there.
    edit.saveBeforeState();
    bookView.undo();

    SelectionRange selectedRange = null;
    try {
      // The last argument is false here; the circular-reference branch repeats the call with true
      // to force the input.
      selectedRange = bookView.evaluateFormula(ces.index, text, true, true, false);
      edit.saveAfterState();
      bookView.addUndoableEdit(edit);
    } catch (FormulaException e) {
      // Nothing is put in the cell; the input keeps the text to be corrected.
      activity.showToastMessage(activity.getString(R.string.calc_msg_formula_invalid));
      // The edit is never added on this path, so there is nothing to undo.
      bookView.redo();
      return;
    } catch (CircularRefException e) {
      // The cells of the circle are updated by forcing the input once more.
      activity.showToastMessage(activity.getString(R.string.calc_msg_formula_circular_ref));
      try {
        selectedRange = bookView.evaluateFormula(ces.index, text, true, true, true);
        edit.saveAfterState();
        bookView.addUndoableEdit(edit);
      } catch (Throwable t) {
        CalcEditorActivity.log(3, "exception on force input", t);
      }
    }
    // Reached after success or a circular reference, matching the undo above; a forced input that
    // fails again is only logged.
    bookView.redo();

    if (!keepFocus) {
      bookView.requestFocus();
    }
    // the editor gives the focus to the sheet on "cellContent" unless formula input goes on
    boolean formulaMode = activity.formulaMode;
    // formulaMode is raised only for the duration of the event, then restored to its old value.
    activity.formulaMode = formulaMode || keepFocus;
    firePropertyChange(sm, "cellContent", null, selectedRange);
    activity.formulaMode = formulaMode;

    Integer commitMethod = params != null ? (Integer) params.get("commitMethod") : null;
    if (commitMethod != null) {
      ActionParams move = new ActionParams(1);
      // Example: commitMethod 1 on a right-to-left sheet sends DPAD_LEFT; any value other than 1,
      // such as 2, sends DPAD_DOWN.
      move.put("moveKeyCode", Integer.valueOf(commitMethod.intValue() != 1 ? KeyEvent.KEYCODE_DPAD_DOWN
          : sm.isRightToLeft() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT));
      activity.getAction(R.id.calc_act_move_selection).action(move);
    }
  }
}

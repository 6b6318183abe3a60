package com.tf.thinkdroid.calc.edit.action;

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
 * "commitMethod" is read by the caller that moves the selection afterwards.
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
    boolean keepFocus = params != null && Boolean.TRUE.equals(params.get("keepFocus"));

    EditorBookView bookView = activity.getEditorBookView();
    FormulaEditState ces = bookView.formulaEditState;
    CalcSheet sm = bookView.getWorkbook();
    SelectionRange sr = sm.getSelection();

    CellInputChangeEdit edit = new CellInputChangeEdit(activity, sm, sr.getActiveRow(),
        sr.getActiveCol(), sr, false, false);
    edit.saveBeforeState();
    bookView.undo();

    SelectionRange selectedRange = null;
    try {
      selectedRange = bookView.evaluateFormula(ces.index, text, true, true, false);
      edit.saveAfterState();
      bookView.addUndoableEdit(edit);
    } catch (FormulaException e) {
      // Nothing is put in the cell; the input keeps the text to be corrected.
      activity.showToastMessage(activity.getString(R.string.calc_msg_formula_invalid));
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
    bookView.redo();

    if (!keepFocus) {
      bookView.requestFocus();
    }
    firePropertyChange(sm, "cellContent", null, selectedRange);
  }
}

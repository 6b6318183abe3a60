/*
 * Commits what is typed in the formula input, and how depends on whether that input has focus.
 * When it has no focus, the active cell's before-state is saved, the formula is evaluated, and the
 * after-state is stored as an undoable edit. This happens between a view undo() and a matching
 * redo(), and listeners then get a "cellContent" change with the selection the evaluation
 * returned. Formula errors show a toast and end the commit before the redo. A circular reference
 * is evaluated a second time with the last argument set to true. When the input has focus, formula
 * selection mode is turned off and the input is cleared and focused again.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.widget.EditText;
import android.widget.ImageButton;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotException;
import com.tf.spreadsheet.doc.DocResources;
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

public final class CellInputCommitAction extends EditorAction {

  public CellInputCommitAction(TFActivity host, int actionId) {
    super(host, actionId);
  }

  @Override
  protected final void doIt(ActionParams actionParams) {
    CalcEditorActivity activity = getEditorActivity();
    EditText inputEditText = activity.getFormulaInput();
    String text = inputEditText.getText().toString();
    // An empty input commits nothing, and the line count, the formula toast and the selection mode
    // are left as they were.
    if (text.equals("")) {
      return;
    }

    if (inputEditText.getLineCount() > 1) {
      inputEditText.setLines(1);
    }
    activity.clearFormulaToast();

    if (!activity.isFormulaInputFocused()) {
      
      SelectionRange selectedRange = null;
      
      EditorBookView bkview = activity.getEditorBookView();
      FormulaEditState ces = bkview.formulaEditState;
      CalcSheet sm = bkview.getWorkbook();
      EditorBookView bookView = activity.getEditorBookView();
      SelectionRange sr = sm.getSelection();
      
      // The edit covers the active cell of the current selection; its before-state must be saved
      // before evaluation changes the cell.
      CellInputChangeEdit edit = new CellInputChangeEdit(activity, sm, sr.getActiveRow(),
          sr.getActiveCol(), sr, false, false);
      edit.saveBeforeState();
      bookView.undo();
      
      try {
        // The formula text is not passed here (the argument is empty), and the position comes from
        // the edit state's index.
        selectedRange = bkview.evaluateFormula(ces.index, "", false, false, false);
        edit.saveAfterState();
        bookView.addUndoableEdit(edit);
        
      } catch (FormulaException e) {
        String array = "ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY";
        String errorMessage = DocResources.getString(array);
        int messageResId = R.string.calc_msg_formula_invalid;
        
        // The message is compared with the library's own text for editing part of an array. A
        // match picks the array-specific toast, and anything else picks the generic
        // invalid-formula toast.
        if (errorMessage != null && errorMessage.equals(e.getMessage())) {
          messageResId = R.string.calc_msg_formula_array_modification;
        }
        
        activity.showToastMessage(activity.getString(messageResId));
        CalcEditorActivity.log(3, "formula exception", e);
        
        return;    // Don't redo the spreadsheet when a formula exception happens.
        
      } catch (CircularRefException e) {
        // Evaluate once more with forced input to update the circular reference cells.
        activity.showToastMessage(activity.getString(R.string.calc_msg_formula_circular_ref));
        CalcEditorActivity.log(3, "circular reference", e);
        try {
          // If this forced evaluation also fails, no undoable edit is added, the error is only
          // logged, and the method still reaches the redo.
          selectedRange = bkview.evaluateFormula(ces.index, "", false, false, true);
          edit.saveAfterState();
          bookView.addUndoableEdit(edit);

        } catch (Throwable t) {
          CalcEditorActivity.log(3, "exception on force input", t);
        }
      } catch (PivotException e) {
        
      }
      
      bookView.redo();

      showEditorPanel();
      firePropertyChange(sm, "cellContent", null, selectedRange);
    } else {
      // The equal key is re-enabled because the input is now empty.
      activity.getEditorBookView().setFormulaSelectionMode(false);
      inputEditText.setText("");
      ImageButton equalButton = (ImageButton) activity.findViewById(R.id.calc_btn_key_equal);
      CalcEditorActivity.setViewEnabledAlpha(equalButton, true);

      inputEditText.requestFocus();
    }
  }
}

/*
 * Handles taps on the editor's on-screen input keypad. The right and down buttons commit the cell
 * being edited and move on. The enter button either removes the last character of the input or
 * runs the soft-enter action, and each other recognised button inserts one character at the caret
 * of the cell input view. When the formula input has focus, the commit goes through the
 * input-cell-data action, and the cell editor is reloaded with the new cell's text if the
 * selection moved. Otherwise only the selection is moved, through the move-selection action. All
 * state lives on the shared activity; the listener holds nothing but that reference.
 */
package com.tf.thinkdroid.calc.edit;

import android.text.Editable;
import android.view.View;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.action.InputCellDataAction;
import com.tf.thinkdroid.calc.action.MoveSelectionAction;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * A listener for the InputButton of which the action is independent much to other classes.
 */
final class InputButtonListener implements View.OnClickListener {
	
	/** The activity. */
	final CalcEditorActivity activity;
	
	/**
	 * Instantiates a new input button listener.
	 *
	 * @param activity the activity
	 */
	InputButtonListener(CalcEditorActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Commit and move.
	 *
	 * @param commitMethod the commit method
	 */
	private void commitAndMove(int commitMethod) {
	    // Both keys are read by the input-cell-data action. The pending-refresh flag is raised
	    // before the commit and cleared only once the new cell's text is loaded, so it stays
	    // raised when the selection does not move.
	    ActionParams params = new ActionParams(2);
	    params.put("keepFocus", Boolean.TRUE);
	    params.put("commitMethod", Integer.valueOf(commitMethod));
	    activity.hasPendingRefresh = true;
	    
	    SheetModel sheetModel = activity.getBook().getActiveSheet();
	    // A copy is kept so the selection after the commit can be compared with the one before it;
	    // that comparison alone decides whether the editor is reloaded for another cell.
	    SelectionRange prevSelection = sheetModel.getSelection().copy();
	    
	    activity.getAction(R.id.calc_act_input_cell_data).action(params);

	    SelectionRange selection = sheetModel.getSelection();
	    if (!selection.equals(prevSelection)) {
	        int row = selection.getActiveRow();
	        int col = selection.getActiveCol();

	        CVCell cell = sheetModel.getCell(row, col);
	        // An empty cell stands in when the target position has no cell yet, so inputModeFor
	        // always receives a non-null cell.
	        activity.formulaState.setState(activity.getInputHelper().inputModeFor(cell != null ? cell : new CVCell()));
	        // The input view takes the new cell's text and the caret goes to its end, after which
	        // the view is current and the pending refresh is dropped.
	        activity.cellInputView.setText(CellEditController.getText(sheetModel, row, col));
	        activity.hasPendingRefresh = false;
	        activity.cellInputView.setSelection(activity.cellInputView.length());

	        // The overlay editor is hidden and the stored input text cleared first; the protection
	        // checks below decide whether it is shown again.
	        activity.getCellEditor().setVisibility(View.INVISIBLE);
	        activity.formulaState.setInputText(null);
	        SheetProtection protection = sheetModel.protection;
	        // On a protected sheet the editor stays hidden if permission 16384 is not granted, or
	        // if 1024 is granted and the target cell's format is hidden and locked; in those cases
	        // only the sheet list is notified.
	        if(protection != null && protection.isProtected()) {
	            if(!protection.isAllowed(16384))
	                activity.notifySheetListChanged();
	            else if(protection.isAllowed(1024) && sheetModel.getCellFormat(row, col).isHiddenLocked())
	                activity.notifySheetListChanged();
	            else {
	                // Otherwise the overlay editor mirrors the input view's text with the caret at
	                // the end and is shown and refreshed, the same as on an unprotected sheet.
	                activity.getCellEditor().setText(activity.cellInputView.getText());
	                activity.getCellEditor().setSelection(activity.getCellEditor().length());
	                activity.getCellEditor().setVisibility(View.VISIBLE);
	                activity.refreshCellEditor();
	            }
	        } else {
		        activity.getCellEditor().setText(activity.cellInputView.getText());
		        activity.getCellEditor().setSelection(activity.getCellEditor().length());
		        activity.getCellEditor().setVisibility(View.VISIBLE);
		        activity.refreshCellEditor();
	        }
	    }
	}

	/**
	 * Commit and move selection.
	 *
	 * @param commitMethod the commit method
	 */
	private void commitAndMoveSelection(int commitMethod) {
	    // Nothing is committed on this path; the parameters only carry the commit method, which is
	    // read back below to choose the direction of the move.
	    ActionParams params = new ActionParams(2);
	    params.put("keepFocus", Boolean.TRUE);
	    params.put("commitMethod", Integer.valueOf(commitMethod));

	    InputCellDataAction inputCellDataAction = (InputCellDataAction)activity.getAction(R.id.calc_act_input_cell_data);
	    CalcEditorActivity host = inputCellDataAction.getEditorActivity();
	    Integer commitMethodObj = (Integer) params.get("commitMethod");
	    SheetModel sheetModel = host.getBook().getActiveSheet();
	    SelectionRange selection = sheetModel.getSelection();

	    // A multi-cell selection moves only when its first range is exactly a merged area. For
	    // example, a plain A1:B2 block returns here, while a merged A1:B2 counts as one cell and
	    // moves.
	    if (!selection.isSingleCell() && sheetModel.mergedCells.indexOfRange(selection.getRange(0)) < 0) {
	        return;
	    }

	    MoveSelectionAction rmna = (MoveSelectionAction) inputCellDataAction.getEditorActivity().getAction(R.id.calc_act_move_selection);
	    // Commit method 1 (the right button) sends key code 22, or 21 when the sheet runs right to
	    // left; any other method, such as 2 from the down button, sends 20.
	    if (commitMethodObj != null) {
	        if (commitMethodObj.intValue() == 1) {
	            if (sheetModel != null) {
	            	if (sheetModel.isRightToLeft()) {
	                    move(rmna, 21);
	            	} else {
	                    move(rmna, 22);
	            	}
	            }
	        } else {
	            move(rmna, 20);
	        }
	    }
	    // The selection is announced through the action's property-change path after any move.
	    inputCellDataAction.firePropertyChange(sheetModel, "selction", null, selection);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// A range being picked for a formula is reset before the button is handled.
		if (activity.getEditorBookView().formulaSelectionMode) {
			activity.getInputHelper().resetRange();
		}
		
		// The right and down buttons differ only in the commit method they pass; formula-input
		// focus chooses between a full commit with editor reload and a plain selection move.
		if (v.getId() == R.id.calc_btn_input_right) {
			if (activity.isFormulaInputFocused()) {
	            commitAndMove(1);
			} else {
	            commitAndMoveSelection(1);
			}
		} else if (v.getId() == R.id.calc_btn_input_down) {
			if (activity.isFormulaInputFocused()) {
	            commitAndMove(2);
			} else {
	            commitAndMoveSelection(2);
			}
		} else if (v.getId() == R.id.calc_btn_enter) {
			// While the activity is active, enter deletes the last character of the input text;
			// for example "=SUM(" becomes "=SUM".
			if (activity.isActive) {
				Editable editable = activity.cellInputView.getEditableText();
				int length = editable.toString().length();
				editable.replace(length - 1, length, "");
			} else {
				// Otherwise the soft-enter action runs with no parameters.
				activity.getAction(R.id.calc_act_soft_enter).action(null);
			}
		} else if (v.getId() == R.id.calc_btn_plus) {
			// Each character button inserts at the selection start, so with a span selected the
			// character goes before the span and the span is kept.
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "+");
		} else if (v.getId() == R.id.calc_btn_minus) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "-");
		} else if (v.getId() == R.id.calc_btn_asterisk) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "*");
		} else if (v.getId() == R.id.calc_btn_slash) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "/");
		} else if (v.getId() == R.id.calc_btn_left_parenthesis) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "(");
		} else if (v.getId() == R.id.calc_btn_right_parenthesis) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), ")");
		} else if (v.getId() == R.id.calc_btn_comma) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), ",");
		} else if (v.getId() == R.id.calc_btn_period) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), ".");
		} else if (v.getId() == R.id.calc_btn_colon) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), ":");
		} else if (v.getId() == R.id.calc_btn_semicolon) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), ";");
		} else if (v.getId() == R.id.calc_btn_apostrophe) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "'");
		} else if (v.getId() == R.id.calc_btn_percent_sign) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "%");
		} else if (v.getId() == R.id.calc_btn_number_1) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "1");
		} else if (v.getId() == R.id.calc_btn_number_2) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "2");
		} else if (v.getId() == R.id.calc_btn_number_3) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "3");
		} else if (v.getId() == R.id.calc_btn_number_4) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "4");
		} else if (v.getId() == R.id.calc_btn_number_5) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "5");
		} else if (v.getId() == R.id.calc_btn_number_6) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "6");
		} else if (v.getId() == R.id.calc_btn_number_7) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "7");
		} else if (v.getId() == R.id.calc_btn_number_8) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "8");
		} else if (v.getId() == R.id.calc_btn_number_9) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "9");
		} else if (v.getId() == R.id.calc_btn_number_0) {
			activity.cellInputView.getEditableText().insert(activity.cellInputView.getSelectionStart(), "0");
		}
	}

	/** Moves the selection as the arrow key of the given code does. */
	private static void move(MoveSelectionAction action, int keyCode) {
		// A one-entry parameter set carries the key code that the move-selection action reads.
		ActionParams params = new ActionParams(1);
		params.put("moveKeyCode", Integer.valueOf(keyCode));
		action.action(params);
	}
}

/*
 * Connects the formula bar's text box to the sheet. Selecting a cell loads its formula or text
 * into InputMethodState in one of three states, and text edits keep the enter button and
 * formula-selection mode in step. Picked cell ranges are typed into the box as references.
 * insertRange holds the span of the last reference typed, so a later pick replaces it; resetRange
 * forgets it when the box is emptied or edited by hand. Enter commits through the activity's
 * input-cell-data action and, if the selection moved, reloads the box for the new cell. endEditing
 * cancels the input state and sends an editEnded event to the activity.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellLocation;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.FindCallback;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * Registered as the box's key, text and focus listener by the constructor and again by
 * setReferenceView; onClick and beforeTextChanged do nothing.
 */
public final class CellEditController implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, FindCallback {
	
	protected CalcEditorActivity  activity;
	/** The ime helper */
	protected InputMethodState inputState;
	/** The text box to edit cell's string. */
    protected CalcEditText editText;
	/**
	 * Start and end offsets in the box of the last reference typed by insertRangeText; a start
	 * below zero means the next pick goes in at the cursor instead of replacing.
	 */
	private int[] insertRange = new int[2];
	/**
	 * True only while insertRangeText changes the box, so onTextChanged does not take that change
	 * for a hand edit and reset insertRange.
	 */
	private boolean updatingText;
	/**
	 * Set by insertFunction on a landscape phone; InputMethodState.showFormula then puts the
	 * cursor before the last character (between the parentheses), and openKeyboard's delayed task
	 * clears it.
	 */
	public boolean insertingFormula = false;

    protected CellEditController(CalcEditorActivity _activity, InputMethodState _inputState, CalcEditText _editText) {
		activity  = _activity;

		inputState = _inputState;
		editText = _editText;

		insertRange = new int[] { -1, -1 };

		editText.setOnKeyListener(this);
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		activity.addOrientationChangeListener(this);
	}

	@Override
	public final void onDismiss() {
		activity.clearFormulaToast();
	}

    /**
     * The label layout is hidden in every case, but the rest runs only when the input state is not
     * idle, so a second call does nothing more.
     */
    public final void endEditing() {
		activity.setLabelLayoutVisible(false);
		if (inputState.isIdle() == false) {
			Context context = activity;
			// On a landscape phone that is not changing configuration, the typed text is committed
			// through the input-cell-data action with keepFocus before the state is cancelled.
			if (DisplayUtils.isPhone(context) && (activity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) && !activity.isChangingConfigurations()) {
				ActionParams params = new ActionParams(2);
				params.put("keepFocus", Boolean.TRUE);
				activity.getAction(R.id.calc_act_input_cell_data).action(params);
			}
			inputState.cancel();
			// The state is cancelled and the picked reference range cleared before focus goes back
			// to the book view and listeners hear editEnded.
			resetRange();
			CalcEditorActivity activity2 = activity;
			activity.focusToBookView();
			CVMutableEvent action = CVMutableEvent.create(this, "editEnded", null, null);
			activity2.propertyChange(action);
            // The event is recycled only after propertyChange has delivered it.
            action.recycle();
		}
	}

	/**
	 * Records the cell in the book view's FormulaEditState, which loadCellContent reads back. A
	 * landscape phone or a configuration change always loads input state 1. Otherwise, a box that
	 * already starts with '=' keeps formula editing (2), and any other box lets inputModeFor
	 * decide from the cell.
	 */
	public final void selectCell(Workbook2 workbook, int sheetIdx, int rowIdx, int colIdx, boolean editable) {
		activity.setAutoFilterListViewVisible(false);

		FormulaEditState editInfo = activity.getEditorBookView().formulaEditState;
		editInfo.sheetIndex = sheetIdx;
		editInfo.row = rowIdx;
		editInfo.column = colIdx;

		SheetModel sheet = workbook.getSheet(sheetIdx);
		CVCell cell = sheet.getCell(rowIdx, colIdx);
		if (cell == null) {
			// the sheet holds no cell there: an empty one
			cell = new CVCell();
		}

		// Hints the keyboard mode from the cell's kind: formulas get English, numbers numeric,
		// anything else no hint.
		if (cell.isFormula()) {
        	activity.getFormulaInput().setPrivateImeOptions("defaultInputmode=english");
        } else if (cell.isNumeric()) {
        	activity.getFormulaInput().setPrivateImeOptions("defaultInputmode=numeric");
        } else {
        	activity.getFormulaInput().setPrivateImeOptions(null);
        }
		
		activity.clearClipboardCopy();

		inputState.enabled = editable;

		// Returns the state to idle and drops old texts, so the state-dependent calls below start
		// from -1.
		inputState.clearState();

        Context context = activity;
		if (DisplayUtils.isPhone(context) && (activity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
			loadCellContent(workbook, cell, 1);
			inputState.updateIndicator();
		}
		else if (activity.configChanging) {
			loadCellContent(workbook, cell, 1);
			inputState.updateIndicator();
		}
		else {
			String contents = editText.getText().toString();
			int newState = 0;
			// Example: the box holds "=SUM(A1)" when a numeric cell is picked, so the state is
			// still 2 and the pick keeps formula editing.
			if (contents != null && contents.length() > 0 && contents.charAt(0) == '=') {
				newState = 2;
			} else {
				newState = inputModeFor(cell);
			}
			loadCellContent(workbook, cell, newState);
		}
	}

	/** Loads the cell's text into the editor; state 0 displays, 1 inputs, 2 edits a formula. */
	private void loadCellContent(Workbook2 workbook, CVCell cell, int state) {
		activity.setLabelLayoutVisible(true);

		boolean lockedCell = false;
		// On a protected sheet, a hidden-locked active cell gets a null text in each state, so its
		// content is not shown.
		if (activity.getSheetTouchHandler().isProtected()) {
			SheetModel sheet = activity.getBook().getActiveSheet();
			lockedCell = sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveCol()).isHiddenLocked();
		}

		// the cell loaded is the one selectCell recorded
		FormulaEditState editInfo = activity.getEditorBookView().formulaEditState;
		if (state == 2) {
	    	if (lockedCell) {
				inputState.editingText = null;
	    	}else{
				int row = editInfo.row;
				int col = editInfo.column;
				int sheetIdx = editInfo.sheetIndex;
		        SheetModel sheet = workbook.getSheet(sheetIdx);
				
		        // An array formula stored at this cell is unparsed from its tokens and given a
		        // leading '='; otherwise getText supplies the formula or the shown text.
		        ArrayFormulaRecord formAC = sheet.getArrayFormulas().get(row, col);
		        if (formAC != null) {
					CharSequence formularStr = "=" + workbook.getCalcEngine().getUnparser().unparse(formAC.tokens, sheetIdx);
					inputState.editingText = formularStr;
				}
				else {
					inputState.editingText = getText(sheet, row, col);
				}
	    	}
			// An offset other than -1 makes beginEdit post editingText as it is, here with the
			// cursor at the start.
			inputState.beginEditAt(0);

			// show the msg when the formular has an error in it.
			if (cell.isError()) {
				String err = new String(ErrorCodes.getErrorText(cell.getErrorValue()));
				activity.showToastMessage(err);
			}
		}
		else if (state == 0) {
	    	if (lockedCell) {
				inputState.displayText = null;
	    	}else{
				CharSequence value = getText(workbook.getSheet(editInfo.sheetIndex), editInfo.row, editInfo.column); // cell display value
				inputState.displayText = value;
	    	}
			inputState.applyPending();
		}
		else if (state == 1) {
	    	if (lockedCell) {
				inputState.setInputText(null);
	    	}else{
				// During a configuration change the activity's saved formulaText is restored
				// rather than the cell's text.
				if(activity.configChanging){
					inputState.setInputText(activity.formulaText);
				}else{
					CharSequence formularStr = getText(workbook.getSheet(editInfo.sheetIndex), editInfo.row, editInfo.column);
					inputState.setInputText(formularStr);
				}
				inputState.showFormula();
	    	}
		}
		else {
			// Any other state value shows an empty display.
			inputState.displayText = null;
			inputState.applyPending();
		}
	}

	/**
	 * The text the cell input shows for a cell: a formula as its text (with its '='), else what
	 * the cell shows.
	 */
	static CharSequence getText(SheetModel sheet, int row, int col) {
		String formula = sheet.getCellFormula(row, col);
		return formula != null ? formula : sheet.getCellText(row, col);
	}

	/**
	 * Maps a cell to a load state: a formula gives 2, a non-numeric text or boolean cell gives 1,
	 * and everything else gives 0. For example, TRUE gives 1 and 42 gives 0.
	 */
	protected static int inputModeFor(CVCell cell) {
		if (cell.isFormula()) {
			return 2;
		}
		else if (!cell.isNumeric() && (cell.isText() || cell.isBoolean())) {
			return 1;
		}
		return 0;
	}

	/** Updates the enter button depending on whether the text is a formula. */
	@Override
	public final void afterTextChanged(Editable s) {
		// While editing, emptying the box also forgets the picked reference span.
		if (inputState.isEditing() && s.length() == 0)
			resetRange();
		// A leading '=' sets activity.isActive and turns the enter button into a cancel button;
		// any other text shows the line-break button.
		boolean flag = s.toString().startsWith("=");
		CalcEditorActivity activity = this.activity;
		activity.isActive = flag;
		ImageButton imgBtn = (ImageButton)activity.findViewById(R.id.calc_btn_enter);
		if (flag) {
			imgBtn.setImageResource(R.drawable.btn_tb_delete_normal);
			imgBtn.setContentDescription(activity.getString(R.string.calc_cancel));
		}else{
			imgBtn.setImageResource(R.drawable.calc_fomular_softenter_icon);
			imgBtn.setContentDescription(activity.getString(R.string.calc_line_break));
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/** Set line of potential multi-line edittext */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editText.hasFocus())
		{
			int lineCount = editText.getLineCount();
			// Grows the box with its text up to four lines; 2 lines stay 2, and 6 lines are capped
			// at 4.
			editText.setLines((lineCount >= 4)?4:lineCount);
		}

		EditorBookView editor = activity.getEditorBookView();
		
		// Nothing here runs in point mode.
		if (!editor.isInPointMode()) {
			// Formula selection mode is on only while the formula input has focus and a formula is
			// being edited.
			editor.setFormulaSelectionMode((activity.isFormulaInputFocused() && activity.getEditorBookView().isEditingFormula()));
			
			// A hand edit, not insertRangeText's own insert, resets the reference span, so the
			// next picked range goes in at the cursor instead of replacing the old one.
			if (updatingText == false && editor.formulaSelectionMode) {
				if (activity.getEditorBookView().isEditingFormula() == false) {
					editor.setFormulaSelectionMode(true);
				}
				resetRange();
			}
			activity.updateFormulaBarButtons();
		}
	}

	/** Reset the insertRange variable */
	public final void resetRange() {
		CalcEditorActivity activity = this.activity;
		if(activity!=null){
			EditorBookView editor = activity.getEditorBookView();
			if(editor!=null){
				editor.clearSelectionRange();
			}
		}
		// Only the start is reset; while it is -1, insertRangeText ignores the stale end.
		if (insertRange != null && insertRange.length > 0)
			insertRange[0] = -1;
	}

	/** Focus listener */
	@Override
	public final void onFocusChange(View v, boolean focused) {
		// Losing focus clears the formula toast and ends editing; the toolbar buttons are
		// refreshed on any focus change.
		if (!focused) {
			activity.clearFormulaToast();
			endEditing();
		}
		activity.updateFormulaBarButtons();
	}

	@Override
	public final void onClick(View v) {
	}

	/** get and save current state. */
	public final ToolbarController saveState() {
		// The snapshot from InputMethodState has selection 0, so the box's current cursor is
		// written over it.
		ToolbarController argState = inputState.snapshot();
		argState.selection = editText.getSelectionStart();

		return argState;
	}
	
	/** Insert a function text to the cell editor. */
	public final void insertFunction(ToolbarController state, CharSequence insert) {
		activity.enterEditMode();
        editText.requestFocus();
		activity.getCellEditor().setVisibility(View.VISIBLE);
		
		activity.refreshCellEditor();

		CharSequence currentText = editText.getText();
		int cursorPosition = editText.getSelectionStart();
		StringBuffer formAfter = null;
		if (insert != null) {
			formAfter = new StringBuffer(currentText);
			StringBuilder builder = new StringBuilder();
			
			if (formAfter.length() > 0) {
				if (formAfter.charAt(0) != '=') {
					builder.append('=');
					formAfter.delete(0, formAfter.length());
					cursorPosition = 0;
				}
				else if (cursorPosition == 0) {
					cursorPosition = formAfter.length();
				}
			}else{
				builder.append('=');
			}
    		
			builder.append(insert).append('(').append(')');
			formAfter.insert(cursorPosition, builder);
    		
			inputState.editingText = formAfter.toString();
			cursorPosition  += builder.length()-1;
		}else{
			// With nothing to insert, the saved editing text comes back unchanged.
			inputState.editingText = state.editingText;
		}
		
		activity.refreshActionbar();
		
		Context context = activity;
		// A landscape phone uses input state with insertingFormula set. Other devices restore the
		// saved texts and call beginEdit at the computed cursor, which posts editingText there.
		if (DisplayUtils.isPhone(context) && (activity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
			insertingFormula = true;
			// formAfter is null when insert is null, so the saved input text is restored instead.
			inputState.setInputText(formAfter != null ? formAfter.toString() : state.inputText);
			inputState.showFormula();
			inputState.updateIndicator();
		}else{
			inputState.displayText = state.displayText;
			inputState.setInputText(state.inputText);
        	inputState.beginEdit(cursorPosition);
		}
	}

	/** Get the ime helper */
	public final InputMethodState getInputState() {
		return inputState;
	}

	/** Insert selected cell's name to editor */
    public final void insertRangeText(FormulaEditState editInfo, CellPosition region) {
        updatingText = true;
    	CalcDocument doc = activity.getEditorBookViewForEdit().getCalcDocument();
        String text;
        if (region.getSheet() == editInfo.sheetIndex) {
            text = CellRangeFormatter.format(doc, (CellRange) region, false, 0, 0);
        }
        else {
            text = CellRangeFormatter.formatWithSheetName(doc, region, false, 0, 0);
        }
        
        if (insertRange[0] < 0) {
        	insertRange[0] = editText.getSelectionStart();
        }
        else if (insertRange[1] > insertRange[0]) {
        	try{
            	editText.getEditableText().delete(insertRange[0], insertRange[1]);
        	}catch(Exception e){
        		
			}
		}
        try{
        	editText.getEditableText().insert(insertRange[0], text);
		}catch(Exception e){
		}
        insertRange[1] = insertRange[0] + text.length();
        updatingText = false;
    }
    
    /**
     * Only a key-down Enter is handled; it commits the cell with commitMethod 2 and keepFocus, and
     * returns true to consume the key.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
    	boolean intercepted = false;
    	if(event.getAction()!=KeyEvent.ACTION_DOWN){
    		return false;
    	}
    	switch(keyCode){
    		case KeyEvent.KEYCODE_ENTER:
    			{
    				intercepted = true;
    				ActionParams params = new ActionParams(2);
    				params.put("keepFocus", Boolean.TRUE);
    				params.put("commitMethod", Integer.valueOf(2));
    				this.activity.hasPendingRefresh=true;
    				SheetModel sheetAfter = this.activity.getBook().getActiveSheet(); 
    				// A copy is taken because the same selection object is read again after the
    				// commit, to see whether the commit moved it.
    				SelectionRange cRangeBefore = sheetAfter.getSelection().copy();
    				
    				this.activity.getAction(R.id.calc_act_input_cell_data).action(params);
    				
    				SelectionRange cRangeAfter = sheetAfter.getSelection();
    				// When the selection moved, the box and input state are reloaded for the new
    				// active cell; hasPendingRefresh stays true if it did not move.
    				if (cRangeAfter.equals(cRangeBefore)==false) {
    					int row = cRangeAfter.getActiveRow();
    					int col = cRangeAfter.getActiveCol();
    					CVCell cell = sheetAfter.getCell(row, col);
    					// setState also clears the stored texts, so the input text is set to null
    					// afterwards.
    					inputState.setState(inputModeFor(cell != null ? cell : new CVCell()));
        				this.activity.cellInputView.setContents(getText(sheetAfter, row, col));
        				
        				this.activity.hasPendingRefresh = false;
        				this.activity.cellInputView.setSelection(editText.length());
        				this.activity.getCellEditor().setVisibility(View.INVISIBLE);
        				inputState.setInputText(null);
        				//check protection
        				SheetProtection sheetProtectionObject = sheetAfter.protection;
        				// On a protected sheet, editing ends without reopening the editor when the
        				// first permission check fails, or when the second passes and the new cell
        				// is hidden-locked.
        				if(sheetProtectionObject!=null && sheetProtectionObject.isProtected()){
        					if(!sheetProtectionObject.isAllowed(16384)){
        						endEditing();
        						return true;
        					}
        					if(sheetProtectionObject.isAllowed(1024)){
        						if(sheetAfter.getCellFormat(row, col).isHiddenLocked()){
        							endEditing();
            						return true;
        						}
        					}
        				}
        				
        			    // Otherwise the cell editor is reopened with the box's text and the cursor
        			    // at its end.
        			    activity.getCellEditor().setContents(editText.getText());
        			    activity.getCellEditor().setSelection(activity.getCellEditor().length());
        			    
               			activity.getCellEditor().setVisibility(View.VISIBLE);
        			    
    					activity.refreshCellEditor();
        			}
    			}
    			break;
    	}
    	return intercepted;
    }

	/**
	 * Makes the box the one this controller edits and types picked cell references into: its key,
	 * text and focus listeners move over from the box it edited before.
	 */
	public final void setReferenceView(CalcEditText view) {
		// Passing the box already in use changes nothing, so listeners are never registered twice.
		if (view == editText) {
			return;
		}
		editText.setOnKeyListener(null);
		editText.removeTextChangedListener(this);
		editText.setOnFocusChangeListener(editText);
		editText = view;
		editText.setOnKeyListener(this);
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
	}
}

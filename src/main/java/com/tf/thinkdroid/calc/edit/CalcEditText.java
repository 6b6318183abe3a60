/*
 * Text input of the calc editor that routes keys and touches through the editor activity, whose
 * context it assumes, before the normal text view handling. Alt+Enter can trigger a soft enter
 * when sheet protection allows it, Back is held while the activity reports the keyboard showing,
 * and touches are refused on hidden-locked cells of protected sheets. A touch down may start cell
 * editing by firing an editStarted event, while later touch events are filtered by the
 * inputHandler state. Focus changes show or hide the soft keyboard and refresh the formula bar
 * buttons, and setContents syncs text from outside on the UI thread.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.InputMethodUtil;

public class CalcEditText extends AutoCompleteTextView implements View.OnFocusChangeListener{

	/**
	 * State of the current input; when null, Back skips hiding the keyboard and touches after the
	 * down event go straight to the superclass.
	 */
	InputMethodState inputHandler;

	public CalcEditText(Context context) {
		super(context);
		setOnFocusChangeListener(this);
	}

	public CalcEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOnFocusChangeListener(this);
	}

	public CalcEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// The cast assumes the view lives in a CalcEditorActivity; any other context throws
		// ClassCastException here.
		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			// Back on key down hides the keyboard through inputHandler when a cell editor exists,
			// then still lets the superclass handle the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {			
				if (activity == null || activity.getCellEditor() == null) {
					return super.onKeyPreIme(keyCode, event);
				}
				if (inputHandler != null) {
					inputHandler.hideKeyboard(false);
				}	
				
				return super.onKeyPreIme(keyCode, event);
			} else {				
				// Only Alt alone goes further: Alt with Ctrl or Shift, or any key without Alt,
				// gets the default handling.
				if( event.isCtrlPressed() ||  event.isShiftPressed() || !event.isAltPressed()){
					return super.onKeyPreIme(keyCode, event);
				}
				
				if( this.hasFocus() && this.isEnabled()){				

					// Alt+Enter in a focused, enabled box inserts a soft enter and consumes the
					// key; if checkSoftEnter refuses, the key falls through to the default
					// handling.
					if (keyCode == KeyEvent.KEYCODE_ENTER && checkSoftEnter(activity)) {
						activity.doAction(R.id.calc_act_soft_enter, null);
						return true;
					}
		
				}
			}

		}
		return super.onKeyPreIme(keyCode, event);

	}

	/**
	 * Checks whether the active cell accepts a soft enter, taking the sheet
	 * protection into account.
	 */
	private boolean checkSoftEnter(CalcEditorActivity activity) {
		// No active sheet or selection means there is no cell to enter into, so false sends the
		// key down its default path.
		SheetModel model = activity.getBook().getActiveSheet();
		if (model == null) {
			return false;
		}
		SelectionRange selection = model.getSelection();
		if (selection == null) {
			return false;
		}
		int col = selection.getActiveCol();
		int row = selection.getActiveRow();
		SheetProtection protection = model.protection;
		// Unprotected sheets accept at once; protected ones must allow 16384, and when 1024 is
		// allowed a hidden-locked active cell is still refused.
		if (protection != null && protection.isProtected()) {
			if (!protection.isAllowed(16384)) {
				return false;
			}
			if (protection.isAllowed(1024) && model.getCellFormat(row, col).isHiddenLocked()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			CalcEditorActivity activity = (CalcEditorActivity) getContext();
			if( activity != null ){
				// Back is not dispatched: returning showingKeyboard consumes it while the keyboard
				// shows and reports it unhandled otherwise.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return activity.showingKeyboard;
				} else {
					// Any other key first clears the range held by the input helper, then
					// dispatches normally.
					CellEditController ch = activity.getInputHelper();
					if (ch != null) {
						ch.resetRange();
					}
				}
			}
			return super.dispatchKeyEvent(event);
		} catch (NullPointerException e) {

		}
		// Reached only after a NullPointerException in the block above, which is swallowed and
		// reported as unhandled.
		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		

		// Without an activity or a book, or with no active sheet, the touch is refused.
		if(activity != null && activity.getBook() != null){
			SheetModel model = activity.getBook().getActiveSheet();
			if( model == null ){
				return false;
			}
			// we need to check this to the cell is not editable
			try {
					EditorControllerHub editorControllerHub = activity.getSheetTouchHandler();
				// On a protected sheet a hidden-locked active cell refuses the touch, so its
				// contents cannot be edited from here.
				if (editorControllerHub != null && editorControllerHub.isProtected()) {
					if (model.getCellFormat(model.getSelection().getActiveRow(), model.getSelection().getActiveCol()).isHiddenLocked()) {
						return false;
					} 
				}

				// A quick release, less than 500 ms after its down, goes to the superclass so that
				// taps complete normally.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (event.getEventTime() - event.getDownTime()) < 500) {
					return super.dispatchTouchEvent(event);
				}
				
				// A touch down is dispatched first, then may begin editing when no shapes are
				// selected, free drawing is off and the sheet type is not 2.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					boolean result = super.dispatchTouchEvent(event);
					
					boolean hasSelectedObjects = activity.getSelectedShapes() == null ? false : activity.getSelectedShapes().getShapeCount() > 0;
					
					if (!hasSelectedObjects && !activity.freeDrawing) {
						if (model.getSheetType() != 2) {
							activity
									.setFormulaBarFocusability(131072);
							// fire the editStarted property change only when no input is in progress.
							BookView bookView = activity
							.getEditorBookViewForEdit();	
							CellEditController ch = activity.getInputHelper();
							if (bookView != null
							&& ch != null) {
								// editStarted fires only when no input is under way, so a tap
								// during typing does not restart editing.
								InputMethodState inputState = ch
								.getInputState();
								if (inputState == null
								|| inputState.isIdle()) {
									activity.fireEvent(CVMutableEvent.create(
									this,
									"editStarted",
									null,
									bookView.getActiveSheet()
									.getSelection()));
								}
							}						
						} 
					}
					// The range is reset after every down that got this far, whether or not
					// editing started.
					CellEditController ch = activity.getInputHelper();
					if (ch != null) {
						ch.resetRange();
					}

					return result;
				}

				// Later events (moves and slow releases) follow the input state: with none all
				// pass, idle refuses them, and displaying, inputting or selecting lets them
				// through.
				if (inputHandler == null) {
					return super.dispatchTouchEvent(event);
				}

				if (inputHandler.isIdle()) {
					return false;
				}

				if (inputHandler.isDisplaying()) {
					return super.dispatchTouchEvent(event);
				}

				if (inputHandler.isInputting() || inputHandler.isSelecting()) {
					return super.dispatchTouchEvent(event);
				}

				// In any remaining state a release is swallowed while other events pass.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					return false;
				}

				return super.dispatchTouchEvent(event);
			} catch (NullPointerException e) {
				return super.dispatchTouchEvent(event);
			}	
		}else{
			return false;
		}		
	}
	
	/** 
     * Submits the cell data when the IME 'done' action is performed.
     * 
     * @param editorAction  the editor action
     */
    @Override
    public void onEditorAction(int editorAction) {
        // Done submits the cell through the input-cell-data action before the superclass does its
        // own handling.
        if (editorAction == EditorInfo.IME_ACTION_DONE) {
        	CalcEditorActivity activity = (CalcEditorActivity)getContext();
        	activity.getAction(R.id.calc_act_input_cell_data).action(new ActionParams());
        }

        super.onEditorAction(editorAction);
    }
	
    /** 
     * Executed when focus changes. Will open or close the keyboard.
     * 
     * @param v             the view that got focus
     * @param hasFocus      if this view got focus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Context context = getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Losing focus hides the soft keyboard and gaining it shows it; either way the formula bar
        // buttons are refreshed.
        if (!hasFocus) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        } else {
        	InputMethodUtil.showSoftInput(imm, this, 0, null);
        }
        
        final CalcEditorActivity activity = (CalcEditorActivity) context;
		activity.updateFormulaBarButtons();
    }    
    
    /**
     * Keeps the first line vertically centered when offset 0 is brought into
     * view.
     * 
     * @param offset the text offset
     * @return true if the view was scrolled
     */
    @Override
    public boolean bringPointIntoView(final int offset) {
        // Only offset 0 is handled here; other offsets, and offset 0 before a layout exists, use
        // the default scrolling.
        if (offset == 0) {
            final Layout layout = getLayout();
            if (layout != null) {
                final int line = layout.getLineForOffset(offset);
                // hspace is the text area height inside the compound padding, vspace the height of
                // the first line.
                int hspace = this.getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
                int vspace = layout.getLineBottom(line) - layout.getLineTop(line);
                int dh = 0;

                // Example: hspace 80, vspace 30 and top padding -60 give desty 60; 30 + 60 is not
                // under 80, so dh = (80 - 30) / 2 = 25.
                if (vspace < hspace) {
                    final int desty = -layout.getTopPadding();

                    if (vspace + desty < hspace) {
                        dh = 0;
                    } else {
                        dh = (hspace - vspace) / 2;

                        final int top = layout.getLineTop(line + 1);

                        // Continuing, with the next line's top at 30: 80 + 25 exceeds 30 + 60 = 90
                        // by 15, so dh becomes 10.
                        if (hspace + dh > (top + desty))
                            dh -= hspace + dh - (top + desty);
                    }
                } else {
                    // A line at least as tall as the box is aligned to the layout's top padding
                    // instead.
                    dh = -layout.getTopPadding();
                }

                // Scrolls and returns true only when the target differs from the current scroll
                // position; otherwise returns false.
                if (getScrollY() != dh) {
                    scrollTo(0, dh);
                    return true;
                }
            } else {
                return super.bringPointIntoView(offset);
            }
        } else {
            return super.bringPointIntoView(offset);
        }
        return false;
    }
	
	public void setContents(CharSequence text){
		// null clears the text at once, on the calling thread.
		if(text == null){
			getEditableText().clear();			
		}else if(!text.equals(this.getText().subSequence(0,
		this.length()).toString())) {
			// Text equal to the current contents is skipped; a change goes through runOnUiThread,
			// which runs at once on the UI thread and is queued otherwise, so the text may change
			// after this returns.
			CalcEditorActivity activity = (CalcEditorActivity) getContext();
			activity.runOnUiThread(new Runnable(){ public void run(){					
				CalcEditText.this.getEditableText().replace(0,
						CalcEditText.this.length(), text);
			}});
		}
	}
	
	/**
	 * The box the cell references picked on the sheet are typed into while this input edits a
	 * formula: the input box itself.
	 */
	public CalcEditText getCellReferenceView() {
		return this;
	}

}

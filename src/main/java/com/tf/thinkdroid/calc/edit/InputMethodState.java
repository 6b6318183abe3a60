/*
 * Holds the cell editor's mode and the texts it can show. Transitions move it among idle (-1),
 * display (0), input (1) and edit (2), and each one posts a text and cursor offset to the box
 * through SetTextTask, then opens the keyboard. CellEditController fills displayText, inputText or
 * editingText first, then calls applyPending, showFormula or beginEdit. cancel, release and
 * clearState return to idle. Text is posted only while enabled is set: at once in
 * IntentUtil.immediateMode, otherwise after a delay.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.common.util.InputMethodUtil;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.ThemeColorUtils;

/** state of cell editor. */
public final class InputMethodState {

	/**
	 * Set from selectCell's editable flag; while false, postText leaves the box untouched.
	 */
	boolean enabled = true;
	/** Current state: -1 idle, 0 display, 1 input, 2 editing, 3 and 4 further editing states. */
	protected int state;
	/** Context's activity. */
	protected CalcEditorActivity activity;
	/** Edit mode indicator. */
	public View indicator;
	protected View container;
	protected CalcEditText editText;
	/** Text in cell editor. */
	protected CharSequence inputText;
	/** Text displayed in cell editor. */
	CharSequence displayText;
	/** Text in cell editor that during editing. */
	CharSequence editingText;
	/**
	 * Reset to false each time text is posted.
	 */
	boolean suppressed;
	private boolean keyboardChanging;
	
	protected InputMethodState(CalcEditorActivity activity, View container, CalcEditText editor, View indicator) {
		this.activity	= activity;
		this.container	= container;
		this.editText	= editor;
		this.indicator	= indicator;
		this.indicator.setVisibility(View.GONE);

		int color = ThemeColorUtils.getThemeColor(this.activity);

		float r = ((float)(0xFF & (color>>16))) / 255;
		float g = ((float)(0xFF & (color>>8))) / 255;
		float b = ((float)(0xFF & color)) / 255;
		
		// Convert RGB to HSL
		float hsl[] = new float[3];
		float mins = Math.min(r, Math.min(g, b));
		float maxs = Math.max(r, Math.max(g, b));

		float delta = maxs - mins;
		
		float l = (maxs + mins) / 2;
		float h, s;
		if (delta == 0) {
			h = 0;
			s = 0;
		}
		else {
			float max_add_min = maxs + mins;
			if (l < 0.5)  {
				s = delta / (max_add_min);
			}
			else {
				s = delta / (2 - maxs - mins);
			}
	
			float delta_r = (((maxs - r) / 6) + (delta / 2)) / delta;
			float delta_g = (((maxs - g) / 6) + (delta / 2)) / delta;
			float delta_b = (((maxs - b) / 6) + (delta / 2)) / delta;
	
			if (Float.compare(r, maxs) == 0) {
				h = delta_b - delta_g;
			}
			else if (Math.abs(g - maxs) < 0.0000001) {
				h = (1f/3) + delta_r - delta_b;
			}
			else if (Math.abs(b - maxs) < 0.0000001) {
				h = (2f/3) + delta_g - delta_r;
			}
			else {
				h = 0;
			}
			
			if (h < 0) {
				h += 1;
			}
			if (h > 1) {
				h -= 1;
			}
		}

		hsl[0] = h;
		hsl[1] = s;
		hsl[2] = l;
		
		// Registers this state as the box's input handler.
		editor.inputHandler = this;
	}
	
	/**
	 * The stored texts are cleared, so callers must set any text after changing state.
	 */
	public final void setState(int newState) {
		state = newState;
		clearTexts();
	}

	/**
	 * Copies the box's text; the selection of 0 is replaced by saveState with the real cursor.
	 */
	public final ToolbarController snapshot() {
		CharSequence editable = "";
		if (editText.length() > 0) {
			editable = editText.getText().subSequence(0, editText.length());
		}

		return new ToolbarController(displayText, inputText, editable, 0);
	}

	/** Canceling this InputMethodState*/
	public final void cancel() {
		// Does nothing when already idle. Unlike release, it also restores one line and clears the
		// texts; unlike clearState, it updates the indicator and hides the keyboard.
		if (!isIdle()) {
			state = -1;
			updateIndicator();
			hideKeyboard(false);
			editText.setLines(1);
			clearTexts();
		}
	}

	public final void release() {
		if (!isIdle()) {
			state = -1;
			hideKeyboard(false);
		}
	}

	public final void clearState() {
		if (!isIdle()) {
			state = -1;
			clearTexts();
		}
	}
	
	private void clearTexts() {
		displayText = null;
		inputText = null;
		editingText = null;
	}

	/**
	 * Does nothing when already displaying; from editing (2) the formula toast is cleared before
	 * showText.
	 */
	final void applyPending() {
		int prevState = state;
		if(prevState!=0) {
			if(prevState == 2){
				activity.clearFormulaToast();
			}
			if(prevState == 2) {
				showText(prevState);
			}
			else {
				showText(prevState);
			}
		}
	}

	private void showText(int prevState) {
		state = 0;
		editText.setLines(1);
		
		// Only a move out of idle refreshes the indicator.
		if(prevState == -1)
			updateIndicator();
		
		int offset = 0;
		if (displayText != null && displayText.length() > 0) {
			// The cursor goes before a trailing '%' unless the text starts with '$'. For example,
			// "12%" gives 2, "$12%" gives 4, and "abc" gives 3.
			offset = (displayText.charAt(0) != '$' && displayText.charAt(displayText.length()-1) == '%')?displayText.length()-1:displayText.length();
		}
		
		postText(displayText, offset);
		openKeyboard();
	}

	/**
	 * When already in input state, this only reopens the keyboard. Otherwise the cursor goes to
	 * the end of inputText, unless activity.activeCellIndex gives one (used once, then reset to
	 * -1). While insertingFormula is set, the cursor goes before the last character: "=SUM()"
	 * gives 5.
	 */
	public final void showFormula() {
		int prevState = state;
		if(prevState==1){
			openKeyboard();
		}
		else {
			if(prevState==2){
				activity.clearFormulaToast();
			}
			int offset = 0;
			if (inputText != null && inputText.length() > 0) {
				offset = inputText.length();
			}

			if (activity.activeCellIndex != -1) {
				offset = activity.activeCellIndex;
				activity.activeCellIndex = -1;
			}
			
			state = 1;
			
			if(prevState == -1)
				updateIndicator();

			if (activity.getInputHelper().insertingFormula) {
				offset = inputText.length()-1;
			}
			
			postText(inputText, offset);
			openKeyboard();
		}
	}

	/**
	 * With offset -1, leaving idle, display or input posts editingText with the cursor at its end,
	 * or "=" with the cursor at 1 when that text is empty. Coming from another edit state, it
	 * keeps the box's own text and cursor. Any other offset posts editingText at that offset.
	 */
	final void beginEdit(int offset) {
		int prevState = state;
		state = 2;

		if(prevState==-1)
			showIndicator();
		
		CharSequence text;
		if (offset == -1) {
			if ((prevState == -1) || (prevState == 0) || (prevState == 1)) {
				if (editingText == null || editingText.length() == 0) {
					text = "=";
					offset = 1;
				}
				else {
					text = editingText;
					if (text != null && text.length() > 0) {
						offset = text.length();
					}
					else {
						offset = 1;
					}
				}
			}
			else {
				if (editText.length() > 0) {
					text = editText.getText().subSequence(0, editText.length());
					offset = editText.getSelectionStart();
				}
				else {
					text = "";
					offset = 0;
				}
			}
		}
		else {
			text = editingText;
		}
		
		postText(text, offset);
		openKeyboard();
	}

	public final void beginEditAt(int offset) {
		beginEdit(offset);
	}

	private void postText(CharSequence text, int selection) {
		if (enabled) {
			suppressed = false;
			
			if(IntentUtil.immediateMode){
				(new SetTextTask(this, text, selection)).run();
			}else{
				// The text is set 200 ms later on the book view's queue.
				activity.getEditorBookViewForEdit().postDelayed(new SetTextTask(this, text, selection), 200);
			}
		}
	}

	public final boolean isIdle() {
		return ( state == -1 );
	}

	public final boolean isDisplaying() {
		return ( state == 0 );
	}

	public final boolean isInputting() {
		return ( state == 1 );
	}

	public final boolean isEditing() {
		// States 2, 3 and 4 all count as editing.
		return ( (state == 2) || (state == 4) || (state == 3) );
	}

	public final boolean isInEditMode() {
		return ( state == 2 );
	}

	public final boolean isSelecting() {
		return ( state == 4 );
	}

	public final void hideIndicator() {
		indicator.setVisibility(View.GONE);
	}

	public final void updateIndicator() {
		// The indicator follows the key-bar preference rather than the state.
		boolean show = CalcPreferences.isKeyBarShown(activity);
		if( show ) {
			indicator.setVisibility(View.VISIBLE);
		}else{
			indicator.setVisibility(View.GONE);
		}
	}

	public final void showIndicator() {
		indicator.setVisibility(View.VISIBLE);
	}


	public final void openKeyboard() {
		keyboardChanging = true;
		activity.onSystemKeyboardShow();
		activity.setLabelLayoutVisible(true);
		
		// Focus and the soft keyboard come 300 ms later; that task also clears insertingFormula,
		// which showFormula reads before calling here.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
		        editText.requestFocus();
				InputMethodUtil.showSoftInput(
					(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), 
					editText, 0, null);
				
				activity.getInputHelper().insertingFormula = false;
        	}
		}, 300);

        if(IntentUtil.immediateMode){
			new ScrollToSelectionTask(this).run();
		}else{
			// Scrolling to the selection waits 800 ms, longer than the text and keyboard delays.
			activity.getEditorBookView().postDelayed(new ScrollToSelectionTask(this), 800);
		}
	}

	public final void hideKeyboard(boolean restoreFocus) {
		keyboardChanging = true;
		
		InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(
				editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN
				);
		
		// restoreFocus only decides whether the label layout stays visible.
		activity.setLabelLayoutVisible(restoreFocus);
		
		activity.onSystemKeyboardHidden();
	}

	public final void setInputText(CharSequence editing) {
		this.inputText = editing;
	}
    
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CalcInputMethodState [");
		builder.append("state=").append(state);
		builder.append("]");
		return builder.toString();
	}
}

/*
 * Replaces the whole text of the state's edit text when run, then places the cursor.
 */
package com.tf.thinkdroid.calc.edit;

/**
 * Puts the text an input state posts into its editor, with the cursor at the given offset (kept
 * inside the text).
 */
final class SetTextTask implements Runnable {

	private final InputMethodState state;
	private final CharSequence text;
	private final int selection;

	SetTextTask(InputMethodState state, CharSequence text, int selection) {
		this.state = state;
		this.text = text;
		this.selection = selection;
	}

	public void run() {
		CalcEditText editText = state.editText;
		editText.setText(text == null ? "" : text);
		// Clamped to 0..length: offset 10 on a 4-character text puts the cursor at 4, and -1 puts
		// it at 0.
		editText.setSelection(Math.max(0, Math.min(selection, editText.length())));
	}
}

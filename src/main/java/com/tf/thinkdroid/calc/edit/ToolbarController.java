/*
 * Holds the four values in package-private fields set by the constructor, for the input state to
 * read back.
 */
package com.tf.thinkdroid.calc.edit;

/**
 * A saved state of the cell input (InputMethodState.snapshot): the texts shown, typed and being
 * edited, and the cursor position, so an insertion (a function from the wizard) can carry on from
 * it.
 */
public final class ToolbarController {
	CharSequence displayText;
	CharSequence inputText;
	CharSequence editingText;
	/**
	 * The cursor offset within the text at the time of the snapshot.
	 */
	int selection;

	ToolbarController(CharSequence displayText, CharSequence inputText, CharSequence editingText, int selection) {
		this.displayText = displayText;
		this.inputText = inputText;
		this.editingText = editingText;
		this.selection = selection;
	}
}

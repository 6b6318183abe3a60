package com.tf.thinkdroid.common.text;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * Editable text whose changes go on to a document, which can be changed without the change being
 * recorded for undo (when an undo or redo applies itself).
 */
public interface TextEditable extends Editable {

	/**
	 * Replaces start..end with tb's tbstart..tbend; undoable tells whether the change is recorded
	 * for undo.
	 */
	SpannableStringBuilder replace(boolean undoable, int start, int end, CharSequence tb, int tbstart, int tbend);
}

/*
 * Thin static wrappers that pass straight to BaseInputConnection's composing span helpers, so
 * callers need no input connection instance.
 */
package com.tf.thinkdroid.common.text;

import android.text.Spannable;
import android.view.inputmethod.BaseInputConnection;

/**
 * The composing (not yet committed) text of an input method in an editable text: marking it,
 * finding it and clearing the marks, as the platform's input connection keeps them.
 */
public final class ComposingTextUtil {

	private ComposingTextUtil() {
	}

	public static void setComposingSpans(Spannable text) {
		// Marks the whole text, from 0 to its length, as composing.
		BaseInputConnection.setComposingSpans(text);
	}

	public static void removeComposingSpans(Spannable text) {
		BaseInputConnection.removeComposingSpans(text);
	}

	public static int getComposingSpanStart(Spannable text) {
		// Answers -1 when the text holds no composing span, and getComposingSpanEnd does the same.
		return BaseInputConnection.getComposingSpanStart(text);
	}

	public static int getComposingSpanEnd(Spannable text) {
		return BaseInputConnection.getComposingSpanEnd(text);
	}
}

/*
 * Two static wrappers over MetaKeyKeyListener that act on the meta state spans stored in a
 * spannable text.
 */
package com.tf.thinkdroid.common.text;

import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;

/**
 * The meta key (shift, alt) states an editable text keeps as spans: after a key press they are
 * adjusted, and cleared when a key should not extend the selection.
 */
public final class MetaKeyHelper {

	private MetaKeyHelper() {
	}

	/** Ends the one-press meta states used by the key just pressed (locked ones stay). */
	public static void adjustMetaAfterKeypress(Spannable text) {
		// Call this after a key press has been handled, so that a single shift or alt press
		// applies to that key only.
		MetaKeyKeyListener.adjustMetaAfterKeypress(text);
	}

	/** Drops every meta state of the text. */
	public static void clearMetaKeyState(Spannable text) {
		MetaKeyKeyListener.resetMetaState(text);
	}
}

/*
 * Only wraps a Context, set once at construction and read directly through the package-visible
 * field.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;

/**
 * Carries the editor's context for its clipboard copies (copyImageToClipboard and
 * copyTextToClipboard reach the clipboard service and content resolver through it).
 */
final class EditorHelper {

	final Context context;

	EditorHelper(Context context) {
		this.context = context;
	}
}

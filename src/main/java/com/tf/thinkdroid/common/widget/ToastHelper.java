/*
 * Holds one static reference to the most recent toast so any code can cancel it; callers must
 * report each toast through shown after showing it.
 */
package com.tf.thinkdroid.common.widget;

import android.widget.Toast;

/**
 * Keeps the toast last shown by a document screen, so that it can be taken off the screen
 * from anywhere (as the editor does when it pauses or a formula message is cleared).
 */
public final class ToastHelper {

	private static Toast current;

	private ToastHelper() {
	}

	/** Records the toast just shown; it replaces the one before. */
	public static synchronized void shown(Toast toast) {
		current = toast;
	}

	/** Cancels the toast last shown, if any. */
	public static synchronized void cancel() {
		if (current != null) {
			current.cancel();
			// Cleared so that a second cancel does nothing and the toast is no longer held.
			current = null;
		}
	}
}

/*
 * show dismisses the current dialog first, so at most one dialog tracked here shows; isShowing and
 * dismiss act on that one.
 */
package com.tf.thinkdroid.common.app;

import android.app.Dialog;

/**
 * Shows one dialog at a time for a screen.
 */
public class DialogManager {

	private Dialog dialog;

	/**
	 * Shows the dialog in place of the one showing.
	 */
	public void show(Dialog newDialog) {
		dismiss();
		dialog = newDialog;
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared whether or not it was showing.
		dialog = null;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}

/*
 * Shows a confirmation dialog and runs the caller's opener only when the positive button is
 * tapped. The negative button has no listener, so cancelling just dismisses the dialog and opens
 * nothing.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.R;

/**
 * Opens a document's hyperlink once the user agrees to leave the document for it.
 */
public final class HyperlinkLauncher {

	private HyperlinkLauncher() {
	}

	/** Asks whether to go to the link; yes runs opener, which opens it. */
	public static void open(Activity activity, final Runnable opener) {
		new AlertDialog.Builder(activity).setTitle(R.string.open_hyperlink)
				.setMessage(R.string.hyperlink_go_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The opener runs on the UI thread, inside the dialog's click callback.
						opener.run();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}

/*
 * An indeterminate progress dialog showing the given message; since it is not cancelable, the code
 * that shows it must also dismiss it.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;

/**
 * A spinning progress dialog with its message, shown while a long task (a sort) runs; the
 * user can't cancel it, the task dismisses it when done.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context, CharSequence message) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
		setCancelable(false);
	}
}

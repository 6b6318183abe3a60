/*
 * Wraps InputMethodManager.showSoftInput with null checks, so a missing manager or view gives
 * false instead of an exception; otherwise the manager's own answer is returned.
 */
package com.tf.thinkdroid.common.util;

import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class InputMethodUtil {

	/**
	 * Shows the soft keyboard for the view; false when the input method refused.
	 */
	public static boolean showSoftInput(InputMethodManager imm, View view, int flags, ResultReceiver resultReceiver) {
		if (imm == null || view == null) {
			return false;
		}
		return imm.showSoftInput(view, flags, resultReceiver);
	}
}

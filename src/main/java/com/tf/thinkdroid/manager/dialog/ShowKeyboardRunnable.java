/*
 * Posted by TFDialogFragment.showSoftKeyboard, this runnable focuses the fragment's text field and
 * asks the input method, through InputMethodUtil, to show the soft keyboard. It does nothing if by
 * then the fragment has no activity or exposes no field.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.InputMethodUtil;

final class ShowKeyboardRunnable implements Runnable {

	final TFDialogFragment mFragment;

	ShowKeyboardRunnable(final TFDialogFragment aFragment) {
		mFragment = aFragment;
	}

	@Override
	public final void run() {
		final Activity activity = mFragment.getActivity();
		final EditText editText = mFragment.getFocusableEditText();

		if (activity != null && editText != null) {
			editText.requestFocus();
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			InputMethodUtil.showSoftInput(imm, editText, 0, null);
		}
	}
}

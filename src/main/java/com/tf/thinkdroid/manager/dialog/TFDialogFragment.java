/*
 * Base dialog fragment that shows the soft keyboard for a subclass's text field and hides it on
 * pause. Subclasses opt in by overriding getFocusableEditText and setting mShowKeyboardOnResume.
 * On start, or on resume for special-IME devices, checkAndShowKeyboard re-arms the flag unless the
 * orientation changed, then posts a ShowKeyboardRunnable; each post consumes the flag. A
 * LockScreenReceiver registered in onResume and unregistered in onPause repeats that check after
 * an unlock.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.bridge.wrapper.CompatUtils;

/**
 * Base DialogFragment class.
 */
public class TFDialogFragment extends DialogFragment {

	protected LockScreenReceiver mLockScreenReceiver;
	protected boolean mShowKeyboardOnResume;

	// Check screen orientation changes.
	// We don't display the keyboard when we rotate the screen.
	private int mOldOrientation;

	public TFDialogFragment() {
		// Constructor. No action.
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message keeps the framework from dismissing a retained fragment's
		// dialog when its view is destroyed during recreation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getFocusableEditText() != null && !CompatUtils.isSpecialImeDevice()) {
			checkAndShowKeyboard();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getFocusableEditText() != null) {
			if (CompatUtils.isSpecialImeDevice()) {
				checkAndShowKeyboard();
			}

			// register a receiver for screen unlock
			mLockScreenReceiver = new LockScreenReceiver(this);
			final IntentFilter intentFiler = new IntentFilter(Intent.ACTION_USER_PRESENT);
			getActivity().registerReceiver(mLockScreenReceiver, intentFiler);
		}
	}

	final void checkAndShowKeyboard() {
		final int orientation = getActivity().getResources().getConfiguration().orientation;

		// With the same orientation as the last call, the flag is re-armed; after a rotation it
		// keeps its value, which onPause set to false, so no keyboard appears.
		if (mOldOrientation == orientation) {
			mShowKeyboardOnResume = true;
		}

		mOldOrientation = orientation;

		showSoftKeyboard(true);
	}

	@Override
	public void onPause() {
		if (mLockScreenReceiver != null) {
			getActivity().unregisterReceiver(mLockScreenReceiver);
			mLockScreenReceiver = null;
		}

		final Activity activity = getActivity();
		final EditText editText = getFocusableEditText();
		if (activity != null && editText != null) {
			mShowKeyboardOnResume = false;
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0, new ResultReceiver(new Handler()) {
			});
		}

		super.onPause();
	}

	public EditText getFocusableEditText() {
		return null;
	}

	public void showSoftKeyboard(final boolean aNeedDelay) {
		if (mShowKeyboardOnResume && getFocusableEditText() != null) {
			final Handler handler = new Handler();
			// checkAndShowKeyboard always passes true, so the keyboard appears 500 ms after start,
			// resume or unlock.
			handler.postDelayed(new ShowKeyboardRunnable(this), aNeedDelay ? 500 : 0);
			mShowKeyboardOnResume = false;
		}
	}
}

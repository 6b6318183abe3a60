/*
 * Shows a retained search dialog with one filtered text field and reports the query to a
 * SearchDismissListener when the dialog closes. showSearchDialogFragment shows a new instance, or,
 * if one is already registered under TAG, only swaps in the new listener. The dialog view is
 * inflated once and reused on later onCreateDialog calls, so the same EditText and its text carry
 * over. While started, edits pass through afterTextChanged into checkValidation, which enables OK
 * only for non-empty text and records it in mQuery. OK strips line breaks and tabs, Cancel sets
 * mQuery to null, and onDismiss hands mQuery to the listener.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.bridge.wrapper.CompatUtils;
import com.tf.thinkdroid.manager.util.FileNameInputFilter;
import com.tf.thinkdroid.manager.util.TextLengthFilter;

public class SearchDialogFragment extends TFDialogFragment implements DialogInterface.OnClickListener, TextWatcher {

	public static final String TAG = "SearchDialogFragment";

	private SearchDismissListener mListener;
	private EditText mEditText;
	private View mDialogView;
	private String mQuery;
	private boolean mIsRestoringState;
	private transient Button mOkBtn;

	/**
	 * A second call finds the existing fragment and only replaces its listener, so dialogs never
	 * stack; an exception from show is printed and otherwise ignored.
	 */
	public static final void showSearchDialogFragment(final Activity aActivity,
			final SearchDismissListener aDismissListener) {

		FragmentManager fm = aActivity.getFragmentManager();
		SearchDialogFragment f = (SearchDialogFragment) fm
				.findFragmentByTag(TAG);
		if (f == null) {
			f = new SearchDialogFragment();
			f.setOnDismissSearchDialogListener(aDismissListener);
			try {
				f.show(fm, TAG);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			f.setOnDismissSearchDialogListener(aDismissListener);
		}
	}

	public void setOnDismissSearchDialogListener(
			final SearchDismissListener listener) {
		mListener = listener;
	}

	public SearchDialogFragment() {
		// Lets the base class's first showSoftKeyboard call post the keyboard runnable; the base
		// class clears the flag once it posts.
		mShowKeyboardOnResume = true;
	}

	@Override
	public void onCreate(final Bundle aSavedInstance) {
		super.onCreate(aSavedInstance);
		// Keeps mDialogView, mQuery and mListener across activity recreation.
		setRetainInstance(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(final Bundle aSavedInstance) {
		Dialog d = null;
		// On KitKat, a restored dialog is dismissed instead of being recreated
		if (aSavedInstance != null
				&& android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
			// In this branch d stays null, so a restored instance on this API level returns no
			// dialog.
			dismiss();

		} else {
			Activity act = getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(R.string.search_title);
			builder.setNegativeButton(R.string.cancel, this);
			builder.setPositiveButton(R.string.ok, this);

			// A retained view can still be attached to the previous dialog's window and must be
			// detached before the builder can use it; if that fails, the view is dropped and
			// rebuilt below.
			if (mDialogView != null) {
				try {
					ViewGroup parent = (ViewGroup) mDialogView.getParent();
					if (parent != null) {
						parent.removeView(mDialogView);
					}
					builder.setView(mDialogView);

				} catch (Exception e) {
					e.printStackTrace();
					mDialogView = null;
				}
			}

			if (mDialogView == null) {
				LayoutInflater inflater = LayoutInflater.from(act);
				View v = inflater.inflate(R.layout.enter_text, null);
				mEditText = (EditText) v.findViewById(R.id.enter_text);

				mEditText.setHint(R.string.msg_search_hint);
				mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				if (CompatUtils.isSpecialImeDevice()) {
					// This call replaces the earlier input type rather than adding to it.
					mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
					mEditText.setPrivateImeOptions("inputType=filename");
				}

				InputFilter[] filters = new InputFilter[] {
						new TextLengthFilter(act), new FileNameInputFilter(act)};
				mEditText.setFilters(filters);
				builder.setView(v);

				// Restores the last recorded query with the cursor after its last character, e.g.
				// "memo" puts the cursor at index 4.
				if (mQuery == null) {
					mEditText.setText("");
				} else {
					mEditText.setText(mQuery);
					mEditText.setSelection(mQuery.length());
				}

				mDialogView = v;
			}

			d = builder.create();
		}

		return d;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		if (getActivity() != null) {
			super.onActivityCreated(savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The positive button only exists once the dialog has been shown by super.onStart, so it
		// is fetched here and not in onCreateDialog.
		AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			mOkBtn = d.getButton(DialogInterface.BUTTON_POSITIVE);
		}

		if (mEditText != null) {
			String text = mEditText.getText().toString();
			// Sets OK's initial state from the untrimmed text, e.g. an empty field starts with OK
			// disabled.
			checkValidation(text, false);
			// Removed again in onStop, so the watcher is attached once per start.
			mEditText.addTextChangedListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mEditText != null) {
			mEditText.removeTextChangedListener(this);
		}
	}

	@Override
	public void onDismiss(final DialogInterface aDialog) {
		super.onDismiss(aDialog);
		// mQuery is null after Cancel; otherwise it holds the OK text or the last non-empty text
		// seen by checkValidation.
		if (mListener != null) {
			mListener.onDismissSearchDialog(mQuery);
		}
	}

	@Override
	public EditText getFocusableEditText() {
		return this.mEditText;
	}

	@Override
	public void onClick(final DialogInterface aDialog, final int aWhich) {

		// Clicks that arrive after the fragment is detached or paused are ignored.
		if (!isAdded()) return;
		if (!isResumed()) return;

		if (aWhich == DialogInterface.BUTTON_POSITIVE) {
			// Stored untrimmed; only control characters are removed below, e.g. "a\tb\n" becomes
			// "ab".
			mQuery = mEditText.getText().toString();

			// remove newline and tab characters
			mQuery = mQuery.replace("\n", "");
			mQuery = mQuery.replace("\r", "");
			mQuery = mQuery.replace("\t", "");

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0, null);

			dismiss();

		} else if (aWhich == DialogInterface.BUTTON_NEGATIVE) {
			mQuery = null;
			dismiss();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			if (mIsRestoringState) {
				return;
			}
			// Empty text becomes null and other text is trimmed, so "  " ends as "" and disables
			// OK.
			String searchText = s != null && s.length() > 0 ? s.toString() : null;
			if (null != searchText && searchText.length() > 0) {
				searchText = searchText.trim();
			}
			checkValidation(searchText, true);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void checkValidation(String text, boolean isUserInput) {
		// mQuery only follows non-empty text; clearing the field leaves the previous value in
		// mQuery while OK is disabled.
		boolean enabled = !TextUtils.isEmpty(text);
		if (enabled) {
			mQuery = text;
		}
		if (mOkBtn != null) {
			mOkBtn.setEnabled(enabled);
		}
	}
}

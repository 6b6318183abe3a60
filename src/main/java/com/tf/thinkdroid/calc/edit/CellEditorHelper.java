/*
 * Mirrors each change of the formula bar's input box into the in-cell editor and shows or hides
 * the soft Enter key. create registers the helper as the input box's TextWatcher, so
 * afterTextChanged runs after every edit. Only that callback acts: it copies the whole text into
 * the cell editor while that editor is visible. If gpEnterVisible is set, it also looks up the
 * Enter key in the activity's layout on each call.
 */
package com.tf.thinkdroid.calc.edit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tf.thinkdroid.R;

/**
 * Keeps the in-cell editor showing what the formula bar's input box holds while the in-cell
 * editor is shown (the two edit one entry); while gpEnterVisible is set, the formula bar's soft
 * Enter key shows only while the input box holds text.
 */
public final class CellEditorHelper implements TextWatcher {

	/** whether the helper shows and hides the formula bar's soft Enter key */
	public boolean gpEnterVisible = true;

	private final Activity activity;
	private final CellEditTextView cellEditText;

	private CellEditorHelper(Activity activity, CellEditTextView cellEditText) {
		this.activity = activity;
		this.cellEditText = cellEditText;
	}

	/**
	 * Makes the helper and has it follow the input box.
	 */
	public static CellEditorHelper create(Activity activity, CalcEditText inputView, CellEditTextView cellEditText) {
		CellEditorHelper helper = new CellEditorHelper(activity, cellEditText);
		inputView.addTextChangedListener(helper);
		return helper;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// A null or hidden cell editor is skipped, so it keeps its old contents until it is shown
		// and the text changes again.
		if (cellEditText != null && cellEditText.getVisibility() == View.VISIBLE) {
			cellEditText.setContents(s.toString());
		}
		if (gpEnterVisible) {
			View enter = activity.findViewById(R.id.calc_btn_soft_enter);
			if (enter != null) {
				// Empty text hides the key with GONE, which frees its space; the first typed
				// character shows it again.
				enter.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		}
	}
}

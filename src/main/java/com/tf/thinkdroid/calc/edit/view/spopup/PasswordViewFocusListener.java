/*
 * Copies the password field's focus state into the owning activity's cellEditing flag. On focus
 * loss it also hides the soft keyboard and clears the field's focus. The owner's context must be a
 * CalcEditorActivity, or the cast fails.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final class PasswordViewFocusListener implements View.OnFocusChangeListener {
    final PasswordPopupView owner;
    
    PasswordViewFocusListener(PasswordPopupView passwordPopupView) {
        owner = passwordPopupView;
    }
	/**
	 * @param view			the view
	 * @param hasFocus		has or has not the focus
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		((CalcEditorActivity)owner.mContext).cellEditing = hasFocus;
		
		// On losing focus, the keyboard is dismissed through the view's window token.
		if (!hasFocus) {
			InputMethodManager inMM = (InputMethodManager)view.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
			owner.editText.clearFocus();
		}	
	}

}

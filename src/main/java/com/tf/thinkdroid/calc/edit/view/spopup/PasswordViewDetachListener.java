/*
 * When a focused view is detached from its window, hides the soft keyboard and drops focus from
 * the owner's password field. Attaching does nothing.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PasswordViewDetachListener implements View.OnAttachStateChangeListener {
    final PasswordPopupView owner;
    
    PasswordViewDetachListener(PasswordPopupView passwordPopupView) {
        owner = passwordPopupView;
    }
	/**
     * Hides the keyboard and clears focus when the focused view is detached.
     * 
     * @param view
     *            the view
     */
	@Override
    public final void onViewDetachedFromWindow(View view) {
        // Acts only on a focused view. The keyboard is hidden through that view's window token
        // with no flags.
        if (view.isFocused()) {
            Context context = view.getContext();
            InputMethodManager inMM = 
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            
            inMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// If the owner's field held focus, clearing it also makes its focus listener run with
			// hasFocus false.
			owner.editText.clearFocus();
        }
	}
	/**
	 * @see View.OnAttachStateChangeListener#onViewAttachedToWindow(android.view.View)
	 */
	@Override
	public final void onViewAttachedToWindow(View view)
	{
	}
}

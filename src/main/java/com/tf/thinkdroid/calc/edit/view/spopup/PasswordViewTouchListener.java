package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.InputMethodUtil;

/**
 * Touch interceptor of the password item: a touch anywhere on the item (not only on the small
 * text field) gives the field the focus and shows the soft keyboard.
 */
final class PasswordViewTouchListener implements View.OnTouchListener {
    final PasswordPopupView owner;

    PasswordViewTouchListener(PasswordPopupView passwordPopupView) {
        owner = passwordPopupView;
    }

	/**
	 * @param view			the item's container
	 * @param event			the touch
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// A disabled item takes no input.
		if (!owner.editText.isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			InputMethodUtil.showSoftInput(imm, owner.editText, 0, null);
		}
		return true;
	}

}

/*
 * Opens the soft keyboard for the password field as soon as the confirmation dialog is shown, so
 * the user can type without first tapping the field.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.InputMethodUtil;

final class PasswordKeyboardListener
    implements android.content.DialogInterface.OnShowListener
{

    final Context context;
    final PasswordInputView passwordView;
    final SheetProtectionAction owner;

    PasswordKeyboardListener(
            Context _context,
            PasswordInputView _passwordView,
            SheetProtectionAction _owner)
    {
        context = _context;
        passwordView = _passwordView;
        owner = _owner;
    }

    @Override
    public final void onShow(DialogInterface dialoginterface)
    {
        // This runs on show rather than at dialog creation, because before that point the field is
        // not yet in a visible window.
        InputMethodUtil.showSoftInput((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE), passwordView.passwordField, InputMethodManager.SHOW_IMPLICIT, null);
    }
}

/*
 * Handles the OK button of the password confirmation dialog that SheetProtectionAction builds.
 * When the retyped text equals the owner's password, the owner's selected flags and password are
 * written into its protection data. SheetProtectAction is then run at step 1 with that data.
 * Otherwise a mismatch toast is shown and a fresh dialog is opened, so the user can try again.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;

import com.tf.thinkdroid.R;

final class PasswordConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final SheetProtectionAction owner;
    final PasswordInputView passwordView;
    final CharSequence mismatchMessage;
    final Context context;

    PasswordConfirmListener(
            SheetProtectionAction _owner,
            PasswordInputView _passwordView,
            CharSequence _mismatchMessage,
            Context _context)
    {
        owner = _owner;
        passwordView = _passwordView;
        mismatchMessage = _mismatchMessage;
        context = _context;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = passwordView.passwordField.getText().toString();
        // The match is exact and case-sensitive, and the owner only opens this dialog for a
        // non-empty password.
        if(s.equals(owner.password))
        {
            owner.applySelectedFlags();
            owner.applyPassword();
            SheetProtectAction sheetprotectaction = (SheetProtectAction)owner.getEditorActivity().getAction(R.id.calc_act_sheet_protection);
            sheetprotectaction.protectionData = owner.protectionData;
            sheetprotectaction.step = 1;
            sheetprotectaction.action(null);
        } else
        {
            owner.getEditorActivity().showToastMessage(mismatchMessage.toString(), 17);
            // A new dialog is built each time; the dismissed one is not reused.
            owner.showPasswordDialog(context);
        }
    }
}

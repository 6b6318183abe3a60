/*
 * Inflates the unprotect-sheet password layout into this frame and hands its password EditText to
 * the owning SheetProtectAction, whose dialog listeners read it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tf.thinkdroid.R;

final class PasswordDialogView extends FrameLayout {
    final SheetProtectAction owner;

    public PasswordDialogView(SheetProtectAction owner, Context context) {
        super(context);
        this.owner = owner;

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.calc_sheet_protection_password_dialog, this, true);

        // Writes into the owner's field, so each newly built dialog view replaces the EditText
        // that the OK and show listeners read.
        owner.passwordField = (EditText)(v.findViewById(R.id.calc_sheet_protection_password_check));
    }
}

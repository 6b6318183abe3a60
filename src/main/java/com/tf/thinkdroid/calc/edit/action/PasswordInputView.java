/*
 * Dialog content view that inflates the password-check layout into itself and keeps its EditText,
 * which the confirm and keyboard listeners read.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tf.thinkdroid.R;

final class PasswordInputView extends FrameLayout
{

    EditText passwordField;

    public PasswordInputView(Context context)
    {
        super(context);
        passwordField = (EditText)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calc_sheet_protection_password_activity, this, true).findViewById(R.id.calc_sheet_protection_password_check);
    }
}

/*
 * Collects a password in a text field inflated from the viewer's password layout. OK passes the
 * field's current text to the listener set through setApprovalListener. Cancel goes through
 * cancel(), so whatever listens for the dialog's cancel runs. setPasswordMode switches between
 * hidden and visible characters and can be called at any time.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tf.thinkdroid.R;

/**
 * Asks for the password of a protected document. OK hands the typed text to the approval
 * listener; Cancel cancels the dialog, which its cancel listener hears.
 */
public class PasswordDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final EditText field;

	/**
	 * Null until setApprovalListener is called; OK then only closes the dialog.
	 */
	private PasswordDialogListener approvalListener;

	public PasswordDialog(Context context) {
		super(context);
		// The field is looked up once here and kept, so every later call reads the same view.
		View content = LayoutInflater.from(context).inflate(R.layout.lordedor_viewer_password_dialog, null);
		field = (EditText) content.findViewById(R.id.lordedor_viewer_password_dialog_edit);
		setTitle(R.string.password);
		setView(content);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}

	/**
	 * In password mode the typed characters are hidden.
	 */
	public void setPasswordMode(boolean passwordMode) {
		// Each variation is combined with TYPE_CLASS_TEXT, because a variation flag needs a class
		// to form a text input type.
		field.setInputType(InputType.TYPE_CLASS_TEXT
				| (passwordMode ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
	}

	public void setApprovalListener(PasswordDialogListener listener) {
		approvalListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			if (approvalListener != null) {
				// An empty field gives the empty string, not null.
				approvalListener.onPasswordEntered(field.getText().toString());
			}
		} else {
			// Every button other than OK ends up here.
			cancel();
		}
	}
}

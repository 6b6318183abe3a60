/*
 * Receives what the password dialog's OK button read from its field.
 */
package com.tf.thinkdroid.common.dialog;

/**
 * Told the password that the user typed into a {@link PasswordDialog} and approved.
 */
public interface PasswordDialogListener {

	public void onPasswordEntered(String password);
}

/*
 * A plain mutable holder: the dialog's action fills both fields and the protecting action reads
 * them.
 */
package com.tf.thinkdroid.calc.edit;

/**
 * The sheet protection chosen in the protect dialog, handed from the dialog's action to the
 * action that protects the sheet: the options allowed on the protected sheet (the sum of the
 * chosen items' masks) and the password (null or empty: none).
 */
public final class SheetProtectionData {
	public int options;
	public String password;
}

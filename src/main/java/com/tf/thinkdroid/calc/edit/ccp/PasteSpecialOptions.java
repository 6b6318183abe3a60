/*
 * A plain holder for the paste special choices; the fields are public and set directly, with no
 * checks.
 */
package com.tf.thinkdroid.calc.edit.ccp;

/**
 * The paste special choices handed to a paste under the "pasteSpecial" option: what to paste
 * (mode), whether blank source cells are skipped, whether rows and columns are swapped, and the
 * arithmetic operation applied with the target values.
 */
public final class PasteSpecialOptions {
	public int mode;
	public boolean skipBlanks;
	public boolean transpose;
	public int operation;
}

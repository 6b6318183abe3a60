/*
 * One shared marker reached through INSTANCE, since the constructor is private; CalcHelper reads
 * it as 0, false or empty text.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An argument left out of a function call, as in IF(A1,,2).
 */
public final class OmittedArgument {

	public static final OmittedArgument INSTANCE = new OmittedArgument();

	private OmittedArgument() {
	}

	@Override
	public String toString() {
		return "";
	}
}

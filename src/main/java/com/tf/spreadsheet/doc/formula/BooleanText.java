/*
 * Returns the fixed English words TRUE and FALSE; no locale is consulted.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The words a sheet shows for the boolean values.
 */
public final class BooleanText {

	private BooleanText() {
	}

	public static String getTrueText() {
		return "TRUE";
	}

	public static String getFalseText() {
		return "FALSE";
	}
}

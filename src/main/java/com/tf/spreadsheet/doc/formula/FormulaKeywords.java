/*
 * Holds the word formulas write for the logical true constant.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The words formulas write for their constants.
 */
public final class FormulaKeywords {

	private FormulaKeywords() {
	}

	/** the logical constant true */
	public static String trueKeyword() {
		return "TRUE";
	}
}

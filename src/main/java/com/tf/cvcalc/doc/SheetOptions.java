/*
 * Holds a sheet's window and outline flags as plain public fields that their users read and write
 * directly. copyFrom lets one set of options take another's values.
 */
package com.tf.cvcalc.doc;

/**
 * The options of a sheet's window and outline, as the sheet's WSBOOL record keeps them; a new sheet
 * shows its automatic page breaks and outline symbols, with summary rows below and summary columns
 * to the right.
 */
public class SheetOptions {

	public boolean showAutoBreaks = true;
	public boolean dialogSheet;
	public boolean applyStyles;
	public boolean rowSumsBelow = true;
	public boolean colSumsRight = true;
	public boolean showGuts = true;
	public boolean altExpressionEval;
	public boolean altFormulaEntry;

	/**
	 * Takes the settings of the other options.
	 */
	public final void copyFrom(SheetOptions _other) {
		// Copies all eight flags and nothing else; a null argument throws NullPointerException on
		// this first read.
		showAutoBreaks = _other.showAutoBreaks;
		dialogSheet = _other.dialogSheet;
		applyStyles = _other.applyStyles;
		rowSumsBelow = _other.rowSumsBelow;
		colSumsRight = _other.colSumsRight;
		showGuts = _other.showGuts;
		altExpressionEval = _other.altExpressionEval;
		altFormulaEntry = _other.altFormulaEntry;
	}
}

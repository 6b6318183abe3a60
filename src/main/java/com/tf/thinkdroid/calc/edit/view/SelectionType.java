/*
 * Five drawing styles for selection handles. The enum is package-private, so only this view
 * package can use it.
 */
package com.tf.thinkdroid.calc.edit.view;

/**
 * How the selection view draws a handle of the selection: plain or held, in the selection's
 * colour or the formula range's, or as the autofill indicator.
 */
enum SelectionType {
	NORMAL,
	SELECTED,
	FORMULA_NORMAL,
	FORMULA_SELECTED,
	AUTO_FILL_INDICATOR
}

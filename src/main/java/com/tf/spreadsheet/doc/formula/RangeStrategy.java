/*
 * Backs a RangeValues with a count, values by index, and a span that tells where they came from.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Where a RangeValues takes its values from.
 */
interface RangeStrategy {

	int count();

	Object valueAt(int index);

	/**
	 * Where the values come from: 0 given in the call, 1 read from cells.
	 */
	byte getSpan();
}

/*
 * Holds one sheet range as the value of an edit event.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The cells an edit changed, as an event's value tells them: one range of the sheet.
 */
public class CellRangeChange {

	public CellRange range;
}

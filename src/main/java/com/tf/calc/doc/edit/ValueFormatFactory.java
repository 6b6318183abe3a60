/*
 * Sorts a fill source value into a fill item kind, leaving numbers to their formats and splitting
 * text that ends in a number into a prefix key.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * Makes the fill item of a source value that is no plain number (numbers take their date, time
 * or number kind from their format).
 */
public final class ValueFormatFactory {

	private ValueFormatFactory() {
	}

	/**
	 * The item of the value: a blank (null), a formula cell, a Boolean, an error, or text (a
	 * String or RichTextValue), whose trailing number the handler finds.
	 */
	public static FillItem create(FillLineHandler _handler, Object _value) {
		// Null is tested first, since the text branch at the end calls toString on whatever value
		// reaches it.
		if (_value == null) {
			return new FillItem(FillItem.BLANK, null);
		} else if (_value instanceof CVCell) {
			return new FillItem(FillItem.FORMULA, null);
		} else if (_value instanceof Boolean) {
			return new FillItem(FillItem.BOOLEAN, null);
		} else if (_value instanceof ErrorCodes) {
			return new FillItem(FillItem.ERROR, null);
		} else if (_value instanceof Number) {
			return new FillItem(FillItem.NUMBER, null);
		}
		String text = _value.toString();
		int at = _handler.numberStart(text);
		// If the handler reports that the number in "Item12" starts at 4, the item is TEXT_NUMBER
		// with the key "Item"; a negative start makes plain TEXT with no key.
		return at < 0 ? new FillItem(FillItem.TEXT, null) : new FillItem(FillItem.TEXT_NUMBER, text.substring(0, at));
	}
}

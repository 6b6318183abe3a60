/*
 * Holds the text of the last cell built, formatted by the book's number formatter with the format
 * code at the given index and the book's date system.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;

/**
 * Builds the text a cell shows, its value in a number format of the book, as the viewer shares
 * a single cell as text.
 */
public final class CellTextBuilder {

	private String text;

	/**
	 * Builds the cell's text in the number format; no text for an empty cell.
	 */
	public void build(Workbook2 book, SpreadsheetSheet sheet, CVCell cell, short formatIndex) {
		Object value = cell == null ? null : cell.getValue();
		if (value == null) {
			// A missing cell or an empty value clears any text left from an earlier call.
			text = null;
			return;
		}
		text = book.numberFormatter.format(value, book.formats.getFormatCode(formatIndex),
				book.getLocaleSettings().getDateSystem());
	}

	public String getText() {
		return text;
	}
}

/*
 * Holds the book whose reference table resolves 3-D references; it declares no methods of its own.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * References to the sheets of the book itself, through its own reference table: the one the
 * book's formula parser keeps.
 */
public class DefaultXtiParser implements XtiParser {

	public final Workbook2 book;

	public DefaultXtiParser(Workbook2 _book) {
		book = _book;
	}
}

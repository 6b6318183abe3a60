/*
 * One reference-table entry. sheetIndex starts equal to firstSheet and changes only when a caller
 * writes it.
 */
package com.tf.spreadsheet.doc;

/**
 * An entry of the book's reference table (XTI): the book it points into (index of its
 * SheetInfo) and the first and last sheet.
 */
public class ExternalRef {

	public int index;
	public int firstSheet;
	public int lastSheet;
	public int sheetIndex;

	public ExternalRef(int _index, int _firstSheet, int _lastSheet) {
		index = _index;
		firstSheet = _firstSheet;
		lastSheet = _lastSheet;
		sheetIndex = _firstSheet;
	}
}

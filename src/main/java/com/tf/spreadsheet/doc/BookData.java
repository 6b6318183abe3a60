/*
 * A single accessor through which the holder hands out its loaded book.
 */
package com.tf.spreadsheet.doc;

/**
 * What holds a book whose linked books are loaded (FilterUtils.loadDocument).
 */
public interface BookData {

	Workbook2 getBook();
}

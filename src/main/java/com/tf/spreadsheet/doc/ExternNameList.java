package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ItemTable;

/**
 * The external names (ExternName) of a linked book, of the add-in functions or of the book's
 * own macro sheets, in the order the formulas number them.
 */
public class ExternNameList extends ItemTable {
}

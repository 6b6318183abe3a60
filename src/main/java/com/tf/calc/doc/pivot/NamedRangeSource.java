/*
 * A range source that marks itself as type 1 and holds a defined name's text, an optional sheet
 * and file, and later the book's DefinedName it resolves to.
 */
package com.tf.calc.doc.pivot;

/**
 * A range named by a defined name, in this book or in the file named.
 */
public class NamedRangeSource extends PivotRangeSource {

	public String name;
	public String fileName;

	public NamedRangeSource() {
		type = 1;
	}

	/** the sheet of a name local to a sheet; null for a name of the whole book */
	public String sheetName;
	/** the book's defined name the source reads, once the book's names are read */
	public com.tf.spreadsheet.doc.DefinedName definedName;

	public final String getName() {
		return name;
	}

	public final String getSheetName() {
		return sheetName;
	}

	public final void setDefinedName(com.tf.spreadsheet.doc.DefinedName _name) {
		definedName = _name;
	}
}

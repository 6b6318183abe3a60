package com.tf.spreadsheet.doc;

/**
 * A reference with sheets: its cells and the index of the book's reference table entry
 * (ExternalRef) naming the sheets, as a REF3D or AREA3D token holds them.
 */
public class Ref3D extends CellRange {

	private final int externSheetIndex;

	public Ref3D(int _externSheetIndex) {
		externSheetIndex = _externSheetIndex;
	}

	public final int getExternSheetIndex() {
		return externSheetIndex;
	}
}

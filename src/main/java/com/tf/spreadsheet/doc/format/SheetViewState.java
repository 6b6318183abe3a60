/*
 * A mutable value holding a cell format's number format index and three color bytes. equals and
 * hashCode cover all four fields, so two states are equal when every field matches, whichever
 * instances hold them.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The base of a cell format (XF): the number format it shows values in and the colors of its
 * fill (pattern background and foreground) and of the sheet behind it.
 */
public class SheetViewState {

	/**
	 * The index of the number format in the book's FormatUtil.
	 */
	public short numberFormatIndex;

	public byte sheetBackColor;
	public byte clrBtnColor;
	public byte clrBtnForegroundColor;

	/**
	 * The constructor leaves numberFormatIndex at 0; it is set afterwards through the public
	 * field, and it counts in equals and hashCode.
	 */
	public SheetViewState(byte _sheetBackColor, byte _clrBtnColor, byte _clrBtnForegroundColor) {
		sheetBackColor = _sheetBackColor;
		clrBtnColor = _clrBtnColor;
		clrBtnForegroundColor = _clrBtnForegroundColor;
	}

	@Override
	public boolean equals(Object _obj) {
		if (!(_obj instanceof SheetViewState)) {
			return false;
		}
		SheetViewState o = (SheetViewState) _obj;
		return o.numberFormatIndex == numberFormatIndex && o.sheetBackColor == sheetBackColor
				&& o.clrBtnColor == clrBtnColor && o.clrBtnForegroundColor == clrBtnForegroundColor;
	}

	@Override
	public int hashCode() {
		// Bytes widen with their sign, so a color byte of -1 adds -1. For example, index 1 and
		// colors 0, 2, 3 give ((31 + 0) * 31 + 2) * 31 + 3 = 29856.
		return ((numberFormatIndex * 31 + sheetBackColor) * 31 + clrBtnColor) * 31 + clrBtnForegroundColor;
	}
}

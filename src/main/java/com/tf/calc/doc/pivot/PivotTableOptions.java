/*
 * Holds the settings of a pivot table as raw record values. The is* getters test single bits of
 * viewFlags and rowHeaderItems, and the strings and ids are kept as they were read or set.
 */
package com.tf.calc.doc.pivot;

/**
 * The settings of a pivot table: SXVIEW's flags, SXEX's stream id, header rows and the strings
 * shown for errors and blanks, its tag and style names.
 */
public class PivotTableOptions {

	/**
	 * Bit 0x01 is the row grand totals and bit 0x02 the column ones. PivotLocation uses them
	 * crossed over, the column flag for row lines and the row flag for column lines.
	 */
	public short viewFlags;
	public int pivotStreamId;
	/**
	 * Holds the SXEX flags as stated below, so 0x60 reports both isShowError and isShowMissing.
	 */
	public int rowHeaderItems;
	public String errorString;
	public String nullString;
	public String tag;
	public String pageFieldStyle;
	public String tableStyle;
	public String vacateStyle;
	/** SXVIEWEX9: its flags, the table's stream id and its text */
	public int grbit9;
	public short streamID;
	public String sxString;
	/** SXAddl's version 10 view information: data fields per row and the autoformat */
	public byte dataFieldsPerRow;
	public short autoFormatId;

	/** the table shows its items at once, without line items saved */
	private boolean displayImmediateItems = true;

	public final void setDisplayImmediateItems(boolean _display) {
		displayImmediateItems = _display;
	}

	/* SXVIEW's flags */

	public final boolean isRowGrandTotals() {
		return (viewFlags & 0x01) != 0;
	}

	public final boolean isColGrandTotals() {
		return (viewFlags & 0x02) != 0;
	}

	/* SXEX's flags, bits 16-31: the .xls reader keeps them in rowHeaderItems */

	public final boolean isShowError() {
		return (rowHeaderItems & 0x20) != 0;
	}

	public final boolean isShowMissing() {
		return (rowHeaderItems & 0x40) != 0;
	}

	public final boolean isSubtotalHiddenItems() {
		return (rowHeaderItems & 0x80) != 0;
	}
}

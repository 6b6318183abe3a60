/*
 * Pairs each region with its element name in a:tblStyle. TableStyleFactory fills, borders and
 * formats the text of regions keyed by these constants, and TableStyleHandler lists a cell's
 * regions in this same order.
 */
package com.tf.show.doc.table.style;

/**
 * The regions of a table that a table style formats, in the order a:tblStyle lists them: the
 * whole table, the banded rows and columns, the last and first columns, the last and first rows.
 * A cell takes the formatting of each region it lies in, later regions over earlier ones.
 */
public enum TableStyleElement {
	Whole_Table("wholeTbl"), Band_1_Horizontal("band1H"), Band_2_Horizontal("band2H"), Band_1_Vertical("band1V"),
	Band_2_Vertical("band2V"), Last_Colume("lastCol"), First_Colume("firstCol"), Last_Row("lastRow"),
	First_Row("firstRow");

	/** the element's name in a:tblStyle */
	public final String tagName;

	private TableStyleElement(String tagName) {
		this.tagName = tagName;
	}
}

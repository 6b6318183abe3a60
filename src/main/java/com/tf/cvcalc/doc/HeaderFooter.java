package com.tf.cvcalc.doc;

/**
 * A page header or footer of a sheet: its left, center and right sections.
 */
public class HeaderFooter {

	/** the book whose fonts the sections use */
	public final Workbook2 book;

	public TextCell[] leftSection;
	public TextCell[] centerSection;
	public TextCell[] rightSection;

	public HeaderFooter(Workbook2 _book) {
		book = _book;
	}
}

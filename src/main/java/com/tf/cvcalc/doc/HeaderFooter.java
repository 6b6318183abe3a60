/*
 * Holds three sections of TextCell runs and flattens them into the single code string the files
 * store, skipping sections that are empty.
 */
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

	/**
	 * The sections as the files write them: &L, &C and &R before the left, center and right
	 * texts ('&' in a text doubled, fields by their codes such as &P).
	 */
	public final String getText() {
		StringBuilder text = new StringBuilder();
		append(text, "&L", leftSection);
		append(text, "&C", centerSection);
		append(text, "&R", rightSection);
		return text.toString();
	}

	private static void append(StringBuilder _text, String _code, TextCell[] _section) {
		// A null or empty section writes nothing, not even its &L, &C or &R code.
		if (_section == null || _section.length == 0) {
			return;
		}
		_text.append(_code);
		for (TextCell cell : _section) {
			// Example: left ["R&D"], no center and right ["Total"] give &LR&&D&RTotal; text that
			// is not a String goes in through String.valueOf, with no doubling.
			_text.append(cell.text instanceof String ? ((String) cell.text).replace("&", "&&") : String.valueOf(cell.text));
		}
	}
}

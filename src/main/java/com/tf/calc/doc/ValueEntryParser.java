/*
 * Tries three locale forms on the trimmed text in turn, percent, then currency, then plain number,
 * and stops at the first that reads all of it. The format code it builds depends on which form
 * matched and on whether the text shows the locale's decimal or grouping sign. The code is
 * registered through FormatUtil.addFormat, and the returned index is stored with the value.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.ValuePair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Reads text entered into a cell as a value written the locale's way: a percent, an amount of
 * the locale's currency, or a number with the locale's grouping and decimal signs. Gives the
 * value and the index, among the book's number formats, of a format that shows it as written.
 */
public final class ValueEntryParser {

	/**
	 * Fills the pair with the value and its format index; NumberFormatException when the whole
	 * text is no such value.
	 */
	public void parse(FormatUtil _formats, ValuePair _record, String _text, Locale _locale) {
		String text = _text.trim();
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(_locale);
		NumberFormat[] forms = { NumberFormat.getPercentInstance(_locale), NumberFormat.getCurrencyInstance(_locale),
				NumberFormat.getNumberInstance(_locale) };
		for (int i = 0; i < forms.length; i++) {
			ParsePosition at = new ParsePosition(0);
			Number n = forms[i].parse(text, at);
			// A parse that stops early is rejected, so "12abc" fails every form. The whole text
			// must be the value, and empty text always ends in NumberFormatException.
			if (n == null || at.getIndex() != text.length() || text.isEmpty()) {
				continue;
			}
			// Any decimal sign means a two-decimal code, whatever the digits written, so "12.5%"
			// and "12.345%" both get "0.00%".
			boolean decimals = text.indexOf(symbols.getDecimalSeparator()) >= 0;
			String code;
			if (i == 0) {
				code = decimals ? "0.00%" : "0%";
			} else if (i == 1) {
				code = "\"" + symbols.getCurrencySymbol() + "\"#,##0" + (decimals ? ".00" : "");
			} else if (text.indexOf(symbols.getGroupingSeparator()) >= 0) {
				code = decimals ? "#,##0.00" : "#,##0";
			} else {
				code = "General";
			}
			_record.value = n.doubleValue();
			// The format index is narrowed to short to fit the record.
			_record.code = (short) _formats.addFormat(code);
			return;
		}
		throw new NumberFormatException(_text);
	}
}

/*
 * Builds and reads number format codes for the format menus and actions. Decimal places go into a
 * code through getDecimalPattern and come back out through countDecimalPlaces. Currency symbols
 * are numbered in the spinner order that getCurrencySymbols builds. getSymbolCode, getFlagIndex
 * and the space checks turn that number into the text addSymbol writes. getCategory sorts a code
 * into the categories 0 to 9, and update uses it to label the format menu with the active cell's
 * category.
 */
package com.tf.thinkdroid.calc.edit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.spreadsheet.doc.format.FormatType;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * Number format pieces the format menus and actions share: decimal place patterns and the
 * choices of the decimal places spinner.
 */
public final class NumberFormatHelper {

	/**
	 * Where the spacing flags of the local (text) symbols begin: local symbol i has its flags at
	 * i + LOCAL_FLAGS, beside those of the currency signs.
	 */
	private static final int LOCAL_FLAGS = 124;

	/** the local symbols written before the number (with a space), the others go after it */
	private static final String[] LOCAL_BEFORE = { "CHF", "Rp", "RM" };

	/** the format categories' names, by category (0 general ... 9 text), as the editor labels them */
	private static final int[] CATEGORY_NAMES = {
		R.string.calc_fmt_general, R.string.calc_fmt_number, R.string.calc_fmt_currency,
		R.string.calc_fmt_accounting, R.string.calc_fmt_date, R.string.calc_fmt_time,
		R.string.calc_fmt_percentage, R.string.calc_fmt_fraction, R.string.calc_fmt_scientific,
		R.string.calc_fmt_text
	};

	/** the most decimal places a number format can show */
	private static final int MAX_DECIMAL_PLACES = 30;

	private NumberFormatHelper() {
	}

	/**
	 * The number part with the given decimal places: 0 gives "0", 2 gives "0.00".
	 */
	public static String getDecimalPattern(int decimalPlaces) {
		StringBuilder pattern = new StringBuilder("0");
		// Zero or negative places give the bare "0" with no point; 3 gives "0.000".
		if (decimalPlaces > 0) {
			pattern.append('.');
			for (int i = 0; i < decimalPlaces; i++) {
				pattern.append('0');
			}
		}
		return pattern.toString();
	}

	/**
	 * The decimal places of a format: the zeros after its first decimal point ("0.00%" gives 2,
	 * "0" gives 0).
	 */
	public static int countDecimalPlaces(String format) {
		int point = format.indexOf('.');
		int count = 0;
		if (point >= 0) {
			// Counts only the zeros right after the point and stops at the first other character,
			// so "0.0#" gives 1 and "#,##0.00_)" gives 2; a format with no point gives 0.
			for (int i = point + 1; i < format.length() && format.charAt(i) == '0'; i++) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The choices of the decimal places spinner, "0" to "30"; a choice's position is its number.
	 */
	public static List<String> getDecimalPlaces() {
		List<String> places = new ArrayList<String>(MAX_DECIMAL_PLACES + 1);
		for (int i = 0; i <= MAX_DECIMAL_PLACES; i++) {
			places.add(String.valueOf(i));
		}
		return places;
	}

	/**
	 * A symbol as literal text of a format pattern: in double quotes.
	 */
	public static String quoteSymbol(String symbol) {
		return "\"" + symbol + "\"";
	}

	/**
	 * The choices of the currency symbol spinner: none, the currency signs, then the local
	 * symbols; a choice's position is the symbol index the format code uses.
	 */
	public static List<String> getCurrencySymbols() {
		List<String> symbols = new ArrayList<String>();
		// Position 0 is "None" in place of the first currency sign, so positions below
		// currencySymbols.length match the sign indexes and getSymbolCode reads 0 as no symbol.
		symbols.add("None");
		for (int i = 1; i < FormatConstants.currencySymbols.length; i++) {
			symbols.add(FormatConstants.currencySymbols[i]);
		}
		// Local symbols follow the signs: local symbol j sits at position currencySymbols.length +
		// j, the offset getSymbolCode and getFlagIndex subtract.
		for (String local : FormatConstants.localSymbols) {
			symbols.add(local);
		}
		return symbols;
	}

	/**
	 * Whether the symbol with these spacing flags (a sign's index, or LOCAL_FLAGS + a local
	 * symbol's) stands after the number with an escaped space before it.
	 */
	public static boolean hasLeadingSpace(int flagIndex) {
		// Local symbols go after the number with a space unless they are in LOCAL_BEFORE, which
		// are written in front instead.
		if (flagIndex >= LOCAL_FLAGS) {
			return !isLocalBefore(flagIndex - LOCAL_FLAGS);
		}
		// Among the signs only the euro sign takes the space; index 0 and out-of-range indexes
		// give false.
		return flagIndex > 0 && flagIndex < FormatConstants.currencySymbols.length
				&& "\u20ac".equals(FormatConstants.currencySymbols[flagIndex]);
	}

	/**
	 * Whether the symbol with these spacing flags stands before the number with an escaped space
	 * after it (local symbols written as words).
	 */
	public static boolean hasTrailingSpace(int flagIndex) {
		return flagIndex >= LOCAL_FLAGS && isLocalBefore(flagIndex - LOCAL_FLAGS);
	}

	private static boolean isLocalBefore(int local) {
		if (local < 0 || local >= FormatConstants.localSymbols.length) {
			return false;
		}
		for (String before : LOCAL_BEFORE) {
			if (before.equals(FormatConstants.localSymbols[local])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the symbol (index as the spinner numbers it) shows negative amounts in parentheses
	 * where the locale writes them so: the dollar.
	 */
	public static boolean usesParentheses(int symbolIndex) {
		return symbolIndex > 0 && symbolIndex < FormatConstants.currencySymbols.length
				&& "$".equals(FormatConstants.currencySymbols[symbolIndex]);
	}

	/**
	 * Whether the locale writes negative numbers in parentheses (the United States' and
	 * Canada's English).
	 */
	public static boolean usesParenthesesFormat(Locale locale) {
		return "en".equals(locale.getLanguage())
				&& ("US".equals(locale.getCountry()) || "CA".equals(locale.getCountry()));
	}

	/**
	 * The symbol as it is written in a format code, with its spaces: a sign as it is, a local
	 * symbol quoted.
	 */
	public static String getSymbolCode(int symbolIndex) {
		int signs = FormatConstants.currencySymbols.length;
		// Index 0 (None), negative indexes and positions past the last local symbol give an empty
		// code, which addSymbol reads as no symbol.
		if (symbolIndex <= 0 || symbolIndex >= signs + FormatConstants.localSymbols.length) {
			return "";
		}
		return symbolIndex < signs ? FormatConstants.currencySymbols[symbolIndex]
				: quoteSymbol(FormatConstants.localSymbols[symbolIndex - signs]);
	}

	/**
	 * The spacing flag index of a symbol as the spinner numbers it.
	 */
	public static int getFlagIndex(int symbolIndex) {
		int signs = FormatConstants.currencySymbols.length;
		// A sign keeps its index; local symbol j (spinner position currencySymbols.length + j)
		// maps to j + LOCAL_FLAGS, the index that hasLeadingSpace and hasTrailingSpace test.
		return symbolIndex < signs ? symbolIndex : symbolIndex - signs + LOCAL_FLAGS;
	}

	/**
	 * The number part with the symbol put where it stands: before it, or after it.
	 */
	public static String addSymbol(String number, int symbolIndex) {
		String code = getSymbolCode(symbolIndex);
		if (code.length() == 0) {
			return number;
		}
		int flags = getFlagIndex(symbolIndex);
		// A symbol taking a leading space goes after the number behind an escaped space, e.g. the
		// euro sign on "0.00" gives "0.00\ €".
		if (hasLeadingSpace(flags)) {
			return number + "\\ " + code;
		}
		// Otherwise the symbol goes first: a sign directly ("$" on "0.00" gives "$0.00"), or a
		// LOCAL_BEFORE symbol quoted and followed by an escaped space (CHF, if among the local
		// symbols, gives "CHF" in quotes, then "\ 0.00").
		return code + (hasTrailingSpace(flags) ? "\\ " : "") + number;
	}

	/**
	 * The format category (0 general ... 9 text) of a number format code.
	 */
	public static int getCategory(Workbook2 book, String code) {
		// A missing, empty or "General" code (any case) is category 0 without asking the
		// formatter.
		if (code == null || code.length() == 0 || "General".equalsIgnoreCase(code)) {
			return 0;
		}
		// Quoted literals and bracketed sections are stripped, so only a '%' outside them marks a
		// percentage; a code like 0"%" is not category 6.
		String plain = code.replaceAll("\"[^\"]*\"", "").replaceAll("\\[[^\\]]*\\]", "");
		switch (book.numberFormatter.getFormatType(code)) {
		case FormatType.DATE:
		case FormatType.DATE_TIME:
			return 4;
		case FormatType.TIME:
			return 5;
		case FormatType.TEXT:
			return 9;
		case FormatType.FRACTION:
			return 7;
		case FormatType.SCIENTIFIC:
			return 8;
		case FormatType.GENERAL:
			return 0;
		default:
			break;
		}
		// A code whose formatter type is none of the listed ones falls to these checks, in this
		// order: percent, then a '*' fill (accounting), then a currency sign or quoted local
		// symbol, else number.
		if (plain.indexOf('%') >= 0) {
			return 6;
		}
		if (code.indexOf('*') >= 0) {
			return 3;
		}
		// Signs are searched in the whole code, quotes and brackets included, and index 0 is
		// skipped as in getCurrencySymbols.
		for (int i = 1; i < FormatConstants.currencySymbols.length; i++) {
			if (code.contains(FormatConstants.currencySymbols[i])) {
				return 2;
			}
		}
		for (String local : FormatConstants.localSymbols) {
			if (code.contains(quoteSymbol(local))) {
				return 2;
			}
		}
		return 1;
	}

	/**
	 * Shows the number format category of the active cell in the format menu's label.
	 */
	public static void update(CalcViewerActivity activity) {
		Workbook2 book = activity.getBookView() == null ? null : activity.getBookView().getBook();
		SpreadsheetSheet sheet = book == null ? null : book.getActiveSheet();
		IActionbarManager actionbarManager = activity.getActionbarManager();
		// Nothing is labelled when there is no book view, book, active sheet or action bar
		// manager.
		if (sheet == null || actionbarManager == null) {
			return;
		}
		SelectionRange selection = sheet.getSelection();
		CVCell cell = sheet.getCell(selection.getActiveRow(), selection.getActiveCol());
		// An empty active cell uses xf index 0; the category of the resulting code picks the label
		// from CATEGORY_NAMES.
		String code = book.formats.getFormatCode(book.getNumberFormatIndex(cell == null ? 0 : cell.getXfIndex()));
		actionbarManager.setTitle(R.id.calc_act_num_format_menu, activity.getString(CATEGORY_NAMES[getCategory(book, code)]));
	}
}

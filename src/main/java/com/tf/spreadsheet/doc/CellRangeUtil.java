/*
 * Turns reference text into the bounds of a CellRange. parseRange drops any sheet prefix and
 * splits the text at the first colon. It reads each side first as a single cell (a1 or r1c1
 * through cell()), then as a whole row, then as a whole column. The results land in two zero-based
 * {row, column} pairs, which are set on the range in sorted order. Nothing is written to the range
 * when the text fails to parse.
 */
package com.tf.spreadsheet.doc;

/**
 * Reads cell and range addresses: "B3", "$B$3", "A1:C4", whole columns "A:C" and rows "2:5";
 * in R1C1 style "R3C2", "R[1]C[-1]" (relative to the row and column given) and "R1C1:R4C3".
 */
public final class CellRangeUtil {

	private CellRangeUtil() {
	}

	/**
	 * Reads a cell or range address into the range; false when the text is no address. Without
	 * a sheet the xlsx grid bounds whole rows and columns.
	 */
	public static boolean parse(SpreadsheetSheet _sheet, CellRange _range, int _row, int _col, String _text,
			boolean _r1c1) {
		return parseRange(_sheet, _range, _row, _col, _text, _r1c1);
	}

	public static boolean parseRange(SpreadsheetSheet _sheet, CellRange _range, int _row, int _col, String _text,
			boolean _r1c1) {
		if (_text == null) {
			return false;
		}
		// Whole rows and whole columns reach to the last row or column of these limits.
		GridLimits limits = _sheet == null ? GridLimits.XLSX : _sheet.getBook().getGridLimits();
		String text = _text.trim();
		// The last '!' is taken, so everything up to it, a quoted sheet name included, is dropped
		// unread.
		int bang = text.lastIndexOf('!');
		if (bang >= 0) {
			text = text.substring(bang + 1);
		}
		int colon = text.indexOf(':');
		int[] first = new int[2];
		int[] last = new int[2];
		if (colon < 0) {
			if (!cell(text, _row, _col, _r1c1, first)) {
				return false;
			}
			last[0] = first[0];
			last[1] = first[1];
		} else {
			String a = text.substring(0, colon);
			String b = text.substring(colon + 1);
			// Cells are tried before lines, so "A1:B2" is a cell range. "2:5" fails a1 for lack of
			// letters and "A:C" fails for lack of digits; both then fall through to the line
			// readers. Whole rows and columns are read only in A1 style.
			if (cell(a, _row, _col, _r1c1, first) && cell(b, _row, _col, _r1c1, last)) {
				// a cell range
			} else if (!_r1c1 && line(a, true, first) && line(b, true, last)) {
				first[1] = 0;
				last[1] = limits.getMaxCol();
			} else if (!_r1c1 && line(a, false, first) && line(b, false, last)) {
				first[0] = 0;
				last[0] = limits.getMaxRow();
			} else {
				return false;
			}
		}
		// min and max put the corners in order, so "C4:A1" gives rows 0 to 3 and columns 0 to 2.
		_range.setBounds(Math.min(first[0], last[0]), Math.min(first[1], last[1]), Math.max(first[0], last[0]),
				Math.max(first[1], last[1]));
		return true;
	}

	/**
	 * A whole row ("5", "$5") or column ("C", "$C") of a row or column range.
	 */
	private static boolean line(String _s, boolean _row, int[] _out) {
		String s = _s.startsWith("$") ? _s.substring(1) : _s;
		if (s.isEmpty()) {
			return false;
		}
		if (_row) {
			for (int i = 0; i < s.length(); i++) {
				if (!Character.isDigit(s.charAt(i))) {
					return false;
				}
			}
			try {
				// "$5" gives row 4. The digit check rules out signs, so only a number too large
				// for an int reaches the catch.
				_out[0] = Integer.parseInt(s) - 1;
			} catch (NumberFormatException e) {
				return false;
			}
		} else {
			int c = 0;
			for (int i = 0; i < s.length(); i++) {
				char ch = Character.toUpperCase(s.charAt(i));
				if (ch < 'A' || ch > 'Z') {
					return false;
				}
				// Letters are read as base-26 digits counted from 1. "C" gives 3 and so column 2;
				// "AA" gives 26 + 1 = 27 and so column 26.
				c = c * 26 + (ch - 'A' + 1);
			}
			_out[1] = c - 1;
		}
		return true;
	}

	private static boolean cell(String _s, int _row, int _col, boolean _r1c1, int[] _out) {
		// Uppercasing lets "r2c3" read like "R2C3". A1 text is uppercased letter by letter inside
		// a1.
		return _r1c1 ? r1c1(_s.toUpperCase(java.util.Locale.ROOT), _row, _col, _out) : a1(_s, _out);
	}

	private static boolean a1(String _s, int[] _out) {
		int i = 0;
		int n = _s.length();
		if (i < n && _s.charAt(i) == '$') {
			i++;
		}
		int col = 0;
		int start = i;
		while (i < n && Character.isLetter(_s.charAt(i))) {
			col = col * 26 + (Character.toUpperCase(_s.charAt(i)) - 'A' + 1);
			i++;
		}
		if (i == start) {
			return false;
		}
		if (i < n && _s.charAt(i) == '$') {
			i++;
		}
		int digits = i;
		int row = 0;
		while (i < n && Character.isDigit(_s.charAt(i))) {
			row = row * 10 + (_s.charAt(i) - '0');
			i++;
		}
		// Rejects trailing characters ("B3x"), a missing row ("B") and row 0 ("B0"). "$B$3" passes
		// with row 3 and column 2, stored as 2 and 1.
		if (i != n || i == digits || row == 0) {
			return false;
		}
		_out[0] = row - 1;
		_out[1] = col - 1;
		return true;
	}

	/**
	 * "R2C3", "R[-1]C", "RC[2]": absolute numbers count from 1, bracketed ones from the given
	 * row and column, and a missing number is that row or column itself.
	 */
	private static boolean r1c1(String _s, int _row, int _col, int[] _out) {
		if (!_s.startsWith("R")) {
			return false;
		}
		// The first C splits the row part from the column part.
		int c = _s.indexOf('C');
		if (c < 0) {
			return false;
		}
		Integer r = part(_s.substring(1, c), _row);
		Integer k = part(_s.substring(c + 1), _col);
		if (r == null || k == null) {
			return false;
		}
		_out[0] = r.intValue();
		_out[1] = k.intValue();
		return true;
	}

	private static Integer part(String _s, int _base) {
		try {
			if (_s.isEmpty()) {
				// Bracketed offsets are added to the zero-based base, so with base row 4, "[-1]"
				// gives 3. "R2" takes the absolute branch and gives 1.
				return Integer.valueOf(_base);
			}
			if (_s.startsWith("[") && _s.endsWith("]")) {
				return Integer.valueOf(_base + Integer.parseInt(_s.substring(1, _s.length() - 1)));
			}
			return Integer.valueOf(Integer.parseInt(_s) - 1);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

/*
 * Turns a CellRange into reference text. format builds the first cell with cell(), then adds ":"
 * and the last cell unless the range is a single cell. The absolute overload and
 * formatWithSheetName both start from that text. In R1C1 form cell() writes each coordinate as an
 * offset from the base cell; in A1 form it writes column letters and a one-based row.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.DocUtils;

/**
 * Writes a range as reference text: "B2" for one cell, "B2:C4" for more; in R1C1 form, relative
 * to the cell at baseRow, baseCol ("RC:R[2]C[1]"), when r1c1. The context (the sheet or book the
 * range stands in) gives nothing to the text: references carry no sheet name.
 */
public final class CellRangeFormatter {

	private CellRangeFormatter() {
	}

	public static String format(Object _context, CellRange _range, boolean _r1c1, int _baseRow, int _baseCol) {
		String first = cell(_range.firstRow, _range.firstCol, _r1c1, _baseRow, _baseCol);
		if (_range.isSingleCell()) {
			return first;
		}
		return first + ":" + cell(_range.lastRow, _range.lastCol, _r1c1, _baseRow, _baseCol);
	}

	/**
	 * As above; when not relative, A1 references are written absolute ("$B$2:$C$4").
	 */
	public static String format(Object _context, CellRange _range, boolean _r1c1, int _baseRow, int _baseCol,
			boolean _relative) {
		String text = format(_context, _range, _r1c1, _baseRow, _baseCol);
		if (_relative || _r1c1) {
			return text;
		}
		// Puts $ before each letter run and each digit run, so "B2:C4" becomes "$B$2:$C$4". R1C1
		// text never reaches this line, so its R and C letters are left untouched.
		return text.replaceAll("([A-Z]+)([0-9]+)", "\\$$1\\$$2");
	}

	/**
	 * The range with its sheet's name in front ("Sheet2!B2:C4"), the name quoted when it holds
	 * anything but letters, digits and underscores ("'My Sheet'!A1").
	 */
	public static String formatWithSheetName(Workbook2 _book, CellPosition _range, boolean _r1c1, int _baseRow, int _baseCol) {
		SpreadsheetSheet sheet = _book.getSheet(_range.getSheet());
		String name = sheet == null ? "" : sheet.name;
		// An empty name starts as not plain. Any character other than a letter, digit or
		// underscore clears the flag for the rest of the loop.
		boolean plain = name.length() > 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			plain &= Character.isLetterOrDigit(c) || c == '_';
		}
		// Inner quotes are doubled, so Q1's becomes 'Q1''s'.
		String sheetName = plain ? name : "'" + name.replace("'", "''") + "'";
		return sheetName + "!" + format(_book, _range, _r1c1, _baseRow, _baseCol);
	}

	private static String cell(int _row, int _col, boolean _r1c1, int _baseRow, int _baseCol) {
		if (!_r1c1) {
			return DocUtils.toColumnName(_col) + (_row + 1);
		}
		return "R" + offset(_row - _baseRow) + "C" + offset(_col - _baseCol);
	}

	private static String offset(int _delta) {
		// A zero delta is written as nothing, so the base cell itself is "RC". Row 5 against base
		// row 3 gives "R[2]".
		return _delta == 0 ? "" : "[" + _delta + "]";
	}
}

/*
 * Wraps the book's formula parser for the readers that turn stored formula text into tokens.
 * generate puts a leading '=' on the text and parses it for a sheet chosen by index.
 * createArrayTokens builds the fixed token stream that an array formula's cell carries.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook2;

import java.util.Locale;

/**
 * Turns the formula text a file holds into the book's tokens. The book's parser reads the en-US
 * form files are written in (function names, ',' between arguments) and names other sheets
 * through the book's reference table, which is what the XTI parser and locale the readers give
 * stand for.
 */
public class FormulaGenerator {

	private final Workbook2 book;
	private final boolean r1c1;

	/**
	 * @param _r1c1 the formulas name cells in R1C1 style (the readers here use A1 style)
	 */
	public FormulaGenerator(Workbook2 _book, XtiParser _xtiParser, boolean _r1c1, Locale _locale) {
		book = _book;
		r1c1 = _r1c1;
	}

	/**
	 * The tokens of the formula text (with or without its '=') for a cell of the sheet. A name
	 * the book does not define, or a function it does not know, is an error.
	 */
	public byte[] generate(String _formula, int _sheetIndex, boolean _allowNames) throws FormulaException {
		// Only A1-style text is parsed; R1C1 text fails before reaching the parser, with -1 for
		// both positions of the exception.
		if (r1c1) {
			throw new FormulaException("R1C1 formulas are not read", -1, -1, null);
		}
		// Text without '=' gets one, so "A1+1" and "=A1+1" reach the parser in the same form.
		String text = _formula.startsWith("=") ? _formula : "=" + _formula;
		return book.calcEngine.getParser().parse(text, book.getSheet(_sheetIndex), false, _allowNames);
	}

	/**
	 * The tokens a cell of an array formula holds: one EXP token naming the row and column of
	 * the array's top-left cell, where the array's own tokens are kept.
	 */
	public byte[] createArrayTokens(int _row, int _col) {
		// The array tokens are a two-byte length of 5 (EXP plus four bytes), then row and column
		// as little-endian shorts; row 300, column 2 gives {5, 0, EXP, 44, 1, 2, 0}.
		return new byte[] { 5, 0, FormulaTokenTypes.EXP, (byte) _row, (byte) (_row >> 8), (byte) _col, (byte) (_col >> 8) };
	}
}

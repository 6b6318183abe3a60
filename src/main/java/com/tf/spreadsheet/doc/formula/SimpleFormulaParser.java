/*
 * Hands the text from cursor to the end, with '=' put in front, to the parser of the book's
 * calculation engine for the sheet at sheetIndex. It wraps the token bytes in a ParsedFormula and
 * moves cursor to the end of chars.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * Parses a cell's formula from a character array, from cursor on, for a cell of the sheet at
 * sheetIndex: the readers set chars, cursor and sheetIndex, call reset and parseExpression, and
 * take the tokens from the context.
 */
public class SimpleFormulaParser {

	/**
	 * A formula the parser cannot read.
	 */
	public static class SimpleFormulaParserException extends Exception {
		public SimpleFormulaParserException(String _message, Throwable _cause) {
			super(_message, _cause);
		}
	}

	private final Workbook2 book;
	public final ParserContext context = new ParserContext();
	public int sheetIndex;
	public char[] chars;
	public int cursor;

	public SimpleFormulaParser(Workbook2 _book) {
		book = _book;
	}

	/**
	 * Starts a new formula: nothing parsed yet.
	 */
	public void reset() {
		context.tokenBuffer.position = 0;
		context.extraBuffer.position = 0;
	}

	public ParsedFormula parseExpression() throws SimpleFormulaParserException {
		// All remaining characters are taken as one formula; chars "x=A1+1" with cursor 2 give
		// "=A1+1".
		String text = "=" + new String(chars, cursor, chars.length - cursor);
		try {
			ParsedFormula parsed = new ParsedFormula(book.calcEngine.getParser().parse(text, book.getSheet(sheetIndex), false, true));
			// cursor moves only when parsing succeeds, so after a failure it still points at the
			// start of the formula.
			cursor = chars.length;
			return parsed;
		} catch (FormulaException e) {
			// The engine's FormulaException keeps its message and becomes the cause of the checked
			// exception that callers handle.
			throw new SimpleFormulaParserException(e.getMessage(), e);
		}
	}
}

/*
 * Tracks the write positions of the token and extra buffers. SimpleFormulaParser.reset sets both
 * to 0, and generate returns a parsed formula's bytes and moves the token position to their end.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * What the simple parser writes into: the tokens and the data that follows them (array
 * constants), each with its write position, set back to 0 before a formula.
 */
public class ParserContext {

	/**
	 * A buffer and its write position.
	 */
	public static class Buffer {
		public int position;
	}

	public final Buffer tokenBuffer = new Buffer();
	public final Buffer extraBuffer = new Buffer();

	/**
	 * The parsed formula's tokens, ready for a cell (the two classes the caller names are the
	 * ones the tokens were parsed with).
	 */
	public byte[] generate(ParsedFormula _parsed, byte _tokenClass, byte _resultClass) {
		// After this call the token position equals the byte count just returned.
		tokenBuffer.position = _parsed.tokens.length;
		return _parsed.tokens;
	}
}

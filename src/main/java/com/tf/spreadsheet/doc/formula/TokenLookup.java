/*
 * Scans a token byte array from its beginning and steps over each token's operands to find the
 * first token of a given kind at or after a position.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Finds tokens in parsed formulas.
 */
public final class TokenLookup {

	/**
	 * The position of the first token of that kind (any class) at or after start in the tokens,
	 * null when there is none.
	 */
	public Integer lookupRecord(int _token, byte[] _tokens, int _start) {
		FormulaReader r = new FormulaReader(null, _tokens);
		// The unsigned short read first gives the tokens' byte length, and the 2 counts the short
		// itself; a length of 5 ends the scan at position 7.
		int end = 2 + r.readUnsignedShort();
		int wanted = FormulaTokenTypes.base((byte) _token);
		while (r.position < end) {
			int at = r.position;
			byte t = r.readByte();
			int b = FormulaTokenTypes.base(t);
			// Tokens before start are still read, because each token's operand size is needed to
			// find where the next one begins.
			if (b == wanted && at >= _start) {
				return Integer.valueOf(at);
			}
			int size = FormulaScanner.operandSize(t, _tokens, r.position);
			// A negative size ends the search with null, since the position of the next token is
			// then unknown.
			if (size < 0) {
				return null;
			}
			r.skip(size);
		}
		return null;
	}
}

/*
 * Holds the parser's token bytes, which ParserContext.generate returns as they are.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A formula the simple parser has read: its tokens.
 */
public class ParsedFormula {

	final byte[] tokens;

	ParsedFormula(byte[] _tokens) {
		tokens = _tokens;
	}
}

/*
 * Holds one scanned token; parser tokens are chained through next into a list, and toString gives
 * the token's text.
 */
package com.tf.spreadsheet.doc.parser;

/**
 * A token of the text a parser read: its kind (0 is the end of input), its text and where it
 * stands; next links to the token after it.
 */
public class Token {

	public int kind;
	public int beginLine;
	public int beginColumn;
	public int endLine;
	public int endColumn;
	public String image;
	public Token next;

	public Token() {
	}

	/**
	 * Only the kind and the text are set here; the position fields stay 0.
	 */
	public Token(int _kind, String _image) {
		kind = _kind;
		image = _image;
	}

	@Override
	public String toString() {
		return image;
	}
}

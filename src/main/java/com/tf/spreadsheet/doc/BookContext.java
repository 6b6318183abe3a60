/*
 * Each context owns one formula token lookup, made with the context and never replaced, while the
 * environment field is set from outside and stays null until then.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.TokenLookup;

/**
 * What the book's code looks things up through: the search over parsed formulas.
 */
public class BookContext {

	private final TokenLookup recordLookup = new TokenLookup();

	/** the environment the book runs in, as the application installed it */
	public UndoManager manager;

	public final TokenLookup getRecordLookup() {
		return recordLookup;
	}
}

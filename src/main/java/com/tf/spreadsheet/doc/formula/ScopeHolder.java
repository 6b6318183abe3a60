/*
 * The three setScope methods each choose one scope and the three is methods each test for one;
 * setScope and getScope move the raw byte.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Something that belongs to a scope: the sheet it was made on (local), its sheet, or the whole
 * book (global), kept in the class bits 0x60 of a token-like flag byte.
 */
public interface ScopeHolder {

	void setScope(byte _scope);

	void setScopeGlobal();

	void setScopeSheet();

	void setScopeLocal();

	boolean isScopeLocal();

	boolean isScopeSheet();

	boolean isScopeGlobal();

	byte getScope();
}

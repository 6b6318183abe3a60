package com.tf.spreadsheet.doc.formula;

/**
 * Something that keeps a token class (0x20 reference, 0x40 value, 0x60 array, see
 * {@link FormulaTokenTypes}) and sets or tests it.
 */
public interface BlipBuilder {

	void setTokenClassFromToken(byte _token);

	void setValueClass();

	void setReferenceClass();

	void setArrayClass();

	boolean isValueClass();

	boolean isReferenceClass();

	boolean isArrayClass();

	byte getTokenClass();
}

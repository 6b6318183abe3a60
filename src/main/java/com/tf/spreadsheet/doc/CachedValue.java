/*
 * An immutable pair set once by the constructor; readers decide how to cast value from the type
 * code.
 */
package com.tf.spreadsheet.doc;

/**
 * A cell value of a linked book as a CRN record keeps it: its type (1 number, 2 string,
 * 4 boolean, 16 error) and the value (Double, String, Double 1/0, Integer error byte).
 */
public class CachedValue {

	public final int type;
	public final Object value;

	public CachedValue(int _type, Object _value) {
		type = _type;
		value = _value;
	}
}

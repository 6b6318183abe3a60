/*
 * Abstract cache value. Each subclass reports a type number and a Java value, and getKey combines
 * the two so that items can be compared and shared.
 */
package com.tf.calc.doc.pivot;

/**
 * A value of a pivot cache field. The type numbers follow the cache writers: 3 number, 4 text,
 * 5 boolean, 6 error, 7 date, 8 blank.
 */
public abstract class PivotItem {

	public abstract int getType();

	/**
	 * The value as cells hold it: Double, String, Boolean, ErrorCodes; null for a blank.
	 */
	public abstract Object getValue();

	/**
	 * Equal for items of one type and value: what shares an item.
	 */
	public final Object getKey() {
		// The list compares element by element, so number 1.0 and text "1" give different keys
		// because their types differ, and every blank gives [8, null].
		return java.util.Arrays.asList(Integer.valueOf(getType()), getValue());
	}
}

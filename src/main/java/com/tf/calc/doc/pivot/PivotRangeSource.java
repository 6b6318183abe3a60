/*
 * Base of the range sources, holding only the type byte.
 */
package com.tf.calc.doc.pivot;

/**
 * A range a pivot cache reads: type 0 a range of a sheet, 1 a defined name, 2 a built-in name.
 */
public abstract class PivotRangeSource {

	public byte type;

	/**
	 * Stores any byte as it is; the type numbers are not checked here.
	 */
	public final void setType(byte _type) {
		type = _type;
	}

	public final byte getType() {
		return type;
	}
}

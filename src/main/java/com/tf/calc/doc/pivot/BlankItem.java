/*
 * A cache item of type 8 whose value is always null.
 */
package com.tf.calc.doc.pivot;

/**
 * A blank (missing) value of a pivot cache field.
 */
public class BlankItem extends PivotItem {

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public Object getValue() {
		return null;
	}
}

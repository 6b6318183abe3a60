/*
 * A field that adds the 0x8000 flag to its inherited flags, reports no items, and throws for any
 * item index it is asked for.
 */
package com.tf.calc.doc.pivot;

/**
 * A cache field computed by a formula over the other fields: it has no items of its own.
 */
public class CalculatedField extends PivotField2 {

	public PivotFormula formula;

	public CalculatedField(String _name) {
		super(_name);
		flags |= 0x8000;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public PivotItem getItem(int _index) {
		throw new IndexOutOfBoundsException(String.valueOf(_index));
	}
}

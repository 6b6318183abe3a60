/*
 * A childless token that keeps its target as an Object; with no dispatch of its own, visitors see
 * nothing of it unless a subclass overrides dispatch.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A token that stands for cells: its value is the CellRange or RangeGroup it refers to.
 */
public class RefValuePtg extends Ptg {

	private final Object value;

	public RefValuePtg(byte _ptgType, Object _value) {
		super(_ptgType);
		value = _value;
	}

	public final Object getValue() {
		return value;
	}
}

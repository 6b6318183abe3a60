package com.tf.calc.doc.pivot;

/**
 * The formula of a calculated field, as text, with the name it stands under.
 */
public class PivotFormula {

	public String text;
	public PivotName pivotName;

	public PivotFormula(String _text) {
		text = _text;
	}

	public final void setPivotName(PivotName _name) {
		pivotName = _name;
	}
}

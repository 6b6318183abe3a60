/*
 * Holds a pivot formula either as text or as a token array; a constructor sets one of the two and
 * leaves the other null. names lists the SXNAME entries the tokens refer to, in order.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The formula of a calculated field or item: as text (xlsx) or as tokens (BIFF SXFMLA), with the
 * names (SXNAME) the tokens refer to.
 */
public class PivotFormula {

	public String text;
	public byte[] tokens;
	public final List<PivotName> names = new ArrayList<PivotName>();

	public PivotFormula(String _text) {
		text = _text;
	}

	public PivotFormula(byte[] _tokens) {
		tokens = _tokens;
	}

	/**
	 * Sets the name the formula stands under.
	 */
	public final void setPivotName(PivotName _name) {
		// Clearing first leaves exactly one name in the list, whereas addName keeps the earlier
		// ones and appends.
		names.clear();
		names.add(_name);
	}

	public final void addName(PivotName _name) {
		names.add(_name);
	}
}

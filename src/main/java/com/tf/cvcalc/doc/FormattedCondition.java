/*
 * Sits between CFRule and the rules that format through a differential format, passing every
 * argument up unchanged.
 */
package com.tf.cvcalc.doc;

/**
 * A conditional-format rule that formats the cells where it holds with one of the book's
 * differential formats (Workbook2.dxfs).
 */
public class FormattedCondition extends CFRule {

	/** the index of its differential format in the book's list; -1 for none */
	public int dxfIndex = -1;

	public FormattedCondition(int _type, int _operator, int _groupIndex, int _priority, byte[] _formula1,
			byte[] _formula2, byte[] _formula3) {
		super(_type, _operator, _groupIndex, _priority, _formula1, _formula2, _formula3);
	}

	@Override
	public boolean hasDxf() {
		// Always true here, even while dxfIndex is still -1.
		return true;
	}
}

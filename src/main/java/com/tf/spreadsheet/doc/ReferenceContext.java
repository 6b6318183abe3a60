package com.tf.spreadsheet.doc;

/**
 * What a reference is written for: the notation its text takes (A1 or R1C1) when no sheet or
 * book gives the context. DEFAULT is the A1 notation.
 */
public final class ReferenceContext {

	public static final ReferenceContext A1 = new ReferenceContext(false);
	public static final ReferenceContext R1C1 = new ReferenceContext(true);
	public static final ReferenceContext DEFAULT = A1;

	public final boolean r1c1;

	private ReferenceContext(boolean _r1c1) {
		r1c1 = _r1c1;
	}
}

/*
 * Base of formats keyed by a value kind. Subclasses supply clone and toBaseFormat, while equality
 * and hashing here use only the exact class and valueType, so subclass fields never make two
 * formats differ.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A format kept for a value kind (valueType): the base of the pattern, variant and gradient
 * formats. Two formats are equal when they are of one class and value kind.
 */
public abstract class ValueFormat implements Cloneable {

	public byte valueType;

	protected ValueFormat(byte _valueType) {
		valueType = _valueType;
	}

	/**
	 * A copy of this format as the base format of its kind.
	 */
	public abstract ValueFormat toBaseFormat();

	@Override
	public abstract Object clone();

	@Override
	public boolean equals(Object _obj) {
		// getClass is compared rather than using instanceof, so a subclass instance never equals a
		// base or sibling instance of the same valueType.
		return _obj != null && _obj.getClass() == getClass() && ((ValueFormat) _obj).valueType == valueType;
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + valueType;
	}
}

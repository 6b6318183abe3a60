/*
 * A run of exactly one value with span 0; valueAt ignores the index, and no error filtering
 * applies.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * One value.
 */
final class ObjectRangeAccessor extends AbstractRangeAccessor {

	private final Object value;

	ObjectRangeAccessor(RangeValues _owner, Object _value) {
		super(_owner, (byte) 0);
		value = _value;
	}

	@Override
	public int count() {
		return 1;
	}

	@Override
	public Object valueAt(int _index) {
		return value;
	}
}

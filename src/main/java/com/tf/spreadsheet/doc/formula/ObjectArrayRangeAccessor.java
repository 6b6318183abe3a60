/*
 * Serves an array's elements by index as a span-0 run, passing each one through filter so that
 * errors become null while they are being ignored.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The values of an array.
 */
final class ObjectArrayRangeAccessor extends IgnoreErrorsRangeAccessor {

	private final Object[] values;

	ObjectArrayRangeAccessor(RangeValues _owner, Object[] _values) {
		super(_owner, (byte) 0);
		values = _values;
	}

	@Override
	public int count() {
		return values.length;
	}

	@Override
	public Object valueAt(int _index) {
		return filter(values[_index]);
	}
}

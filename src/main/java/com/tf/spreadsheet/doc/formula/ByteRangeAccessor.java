/*
 * Reports size items, each a new ErrorCodes of the stored code. The instances are distinct but
 * equal, since ErrorCodes compares by code, and the span is the one passed in.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The one error code, size times.
 */
final class ByteRangeAccessor extends AbstractRangeAccessor {

	private final byte value;
	private final int size;

	ByteRangeAccessor(RangeValues _owner, byte _value, int _size, byte _span) {
		super(_owner, _span);
		value = _value;
		size = _size;
	}

	@Override
	public int count() {
		return size;
	}

	@Override
	public Object valueAt(int _index) {
		return new ErrorCodes(value);
	}
}

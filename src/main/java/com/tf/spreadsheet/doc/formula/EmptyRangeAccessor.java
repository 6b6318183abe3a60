/*
 * Reports a count of 0, so callers that loop up to count never read; any valueAt call throws
 * IndexOutOfBoundsException.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * No values.
 */
final class EmptyRangeAccessor extends AbstractRangeAccessor {

	EmptyRangeAccessor(RangeValues _owner, byte _span) {
		super(_owner, _span);
	}

	@Override
	public int count() {
		return 0;
	}

	@Override
	public Object valueAt(int _index) {
		throw new IndexOutOfBoundsException(String.valueOf(_index));
	}
}

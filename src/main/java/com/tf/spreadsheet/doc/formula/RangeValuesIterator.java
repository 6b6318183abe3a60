/*
 * Walks indexes from 0 up to the RangeValues' count through getItem, and throws
 * NoSuchElementException past the end.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.NoSuchElementException;

/**
 * Goes through a RangeValues by index.
 */
final class RangeValuesIterator implements ValueIterator {

	private final RangeValues values;
	private int next;

	RangeValuesIterator(RangeValues _values) {
		values = _values;
	}

	@Override
	public boolean hasNext() {
		// The count is read again on every call rather than saved, so a change in size during
		// iteration is seen.
		return next < values.getCount();
	}

	@Override
	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return values.getItem(next++);
	}
}

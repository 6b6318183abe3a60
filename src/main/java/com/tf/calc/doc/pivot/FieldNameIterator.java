/*
 * Wraps an iterator taken from the list at construction, so hasNext and next walk the names once,
 * in list order.
 */
package com.tf.calc.doc.pivot;

import java.util.Iterator;
import java.util.List;

/**
 * The names of the fields a cache source gives, in order.
 */
public class FieldNameIterator {

	private final Iterator<String> names;

	public FieldNameIterator(List<String> _names) {
		names = _names.iterator();
	}

	public final boolean hasNext() {
		return names.hasNext();
	}

	public final String next() {
		return names.next();
	}
}

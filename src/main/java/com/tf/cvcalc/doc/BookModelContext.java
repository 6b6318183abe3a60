package com.tf.cvcalc.doc;

import java.util.HashMap;

/**
 * What is known of a book's model beside its content: attributes the loader and savers keep on
 * it (the filter the book was read with ...). Made for a book, it registers itself on it.
 */
public class BookModelContext {

	private final HashMap<String, Object> attributes = new HashMap<String, Object>();

	public BookModelContext(Workbook2 _book) {
		_book.modelContext = this;
	}

	public final void setAttribute(String _name, Object _value) {
		attributes.put(_name, _value);
	}

	/**
	 * The attribute kept under the name, null when none is.
	 */
	public final Object getAttribute(String _name) {
		return attributes.get(_name);
	}

	/**
	 * The number kept under the name, _default when no number is.
	 */
	public final int getInt(String _name, int _default) {
		Object value = attributes.get(_name);
		return value instanceof Number ? ((Number) value).intValue() : _default;
	}
}

/*
 * The array is kept as passed, so callers must sort it and drop duplicates first.
 */
package com.tf.cvcalc.doc;

/**
 * The values a filter column offers to choose from, each once, in sorted order.
 */
public class CVFilterItemList {

	public final Object[] items;

	public CVFilterItemList(Object[] _items) {
		items = _items;
	}
}

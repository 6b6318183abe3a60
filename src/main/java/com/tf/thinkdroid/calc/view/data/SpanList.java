package com.tf.thinkdroid.calc.view.data;

/**
 * The rows or columns a header shows, in order: items[0] to items[count - 1].
 */
public final class SpanList {

	public Object[] items = new Object[16];

	public int count;

	public void add(Span span) {
		if (count == items.length) {
			Object[] grown = new Object[count * 2];
			System.arraycopy(items, 0, grown, 0, count);
			items = grown;
		}
		items[count++] = span;
	}

	/** The last span, null for none. */
	public Object last() {
		return count == 0 ? null : items[count - 1];
	}
}

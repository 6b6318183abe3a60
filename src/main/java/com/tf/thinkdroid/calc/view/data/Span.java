package com.tf.thinkdroid.calc.view.data;

/**
 * A row or column a header shows: its index and its size in pixels at the zoom (0 when hidden).
 */
public final class Span {

	public final int index;

	public final int size;

	public Span(int index, int size) {
		this.index = index;
		this.size = size;
	}
}

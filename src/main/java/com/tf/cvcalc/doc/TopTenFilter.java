/*
 * Fixed at construction. isPercent decides whether value counts items or percent: 10 means either
 * ten items or 10%.
 */
package com.tf.cvcalc.doc;

/**
 * A filter column's top (or bottom) values criterion: how many items (or what percent) it shows.
 */
public class TopTenFilter {

	public final boolean isTop;
	public final boolean isPercent;
	public final int value;

	public TopTenFilter(boolean _top, boolean _percent, int _value) {
		isTop = _top;
		isPercent = _percent;
		value = _value;
	}
}

/*
 * Shared base of RangeStrategy sources. It keeps the owning RangeValues, an optional sheet and the
 * raw switch for subclasses, and reports a span fixed at construction.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * The base of the sources of a RangeValues. With raw set, cells are given as the cells
 * themselves rather than their values.
 */
abstract class AbstractRangeAccessor implements RangeStrategy {

	final RangeValues owner;
	final SpreadsheetSheet sheet;
	boolean raw;
	private final byte span;

	AbstractRangeAccessor(RangeValues _owner, SpreadsheetSheet _sheet) {
		owner = _owner;
		sheet = _sheet;
		// A sheet-backed accessor has span 1 and one built with a null sheet has 0; the second
		// constructor takes the span as given.
		span = (byte) (_sheet == null ? 0 : 1);
	}

	AbstractRangeAccessor(RangeValues _owner, byte _span) {
		owner = _owner;
		sheet = null;
		span = _span;
	}

	@Override
	public byte getSpan() {
		return span;
	}
}

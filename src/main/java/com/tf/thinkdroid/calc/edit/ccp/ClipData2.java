/*
 * Holds clipboard data as int-keyed attributes in a SparseArray, plus public origin, limit and
 * context fields; getSheet and getRanges read the entries stored under ATTR_SHEET and ATTR_RANGES.
 */
package com.tf.thinkdroid.calc.edit.ccp;

import android.util.SparseArray;

import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;

public final class ClipData2 {
	private SparseArray attributes = new SparseArray(4);

	public static final int ATTR_SHEET = 2130706434;
	public static final int ATTR_RANGES = 2130706435;

	public int origin;

	public int limit = 8;
	public RangeTarget context;

	public ClipData2(int origin, int limit) {
		this.origin = origin;
		this.limit = limit;
	}

	public final void setAttribute(int key, Object value) {
		attributes.put(key, value);
	}

	public final Object getAttribute(int key) {
		return attributes.get(key);
	}

	/**
	 * Returns null if nothing was stored under the key; a value of another type throws
	 * ClassCastException.
	 */
	public final SheetModel getSheet() {
		return (SheetModel) getAttribute(ATTR_SHEET);
	}

	public final CellRange[] getRanges() {
		return (CellRange[]) getAttribute(ATTR_RANGES);
	}
}

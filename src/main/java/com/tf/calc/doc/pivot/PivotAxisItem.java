package com.tf.calc.doc.pivot;

/**
 * A line of a pivot table's row or column area (BIFF SXLI): its item type (0 data, 1 default
 * subtotal ... 0x0C VARP, 0x0D grand total, 0x0E blank), how many of its leading indexes repeat the line above (values holds the indexes after those), its
 * flags (0x01 multi-data name, 0x0200 subtotal, 0x0400 block total, 0x0800 grand total,
 * 0x1000 multi-data on axis) and the item index of each field of the axis.
 */
public class PivotAxisItem {

	public int repeat;
	public int type;
	public int maxIndex;
	public int flags;
	public int[] values;

	public PivotAxisItem(int _repeat, int _type, int _maxIndex, int _flags, int[] _values) {
		repeat = _repeat;
		type = _type;
		maxIndex = _maxIndex;
		flags = _flags;
		values = _values;
	}

	/**
	 * A data line that gives its item indexes (from the repeated ones on).
	 */
	public final boolean isAll() {
		return type == 0 && values != null && values.length != 0;
	}

	/**
	 * A data line without item indexes.
	 */
	public final boolean isMissing() {
		return type == 0 && (values == null || values.length == 0);
	}

	/**
	 * A blank line (item type 0x0E).
	 */
	public final boolean isBlank() {
		return type == 0x0E;
	}

	/**
	 * A subtotal or grand total line.
	 */
	public final boolean isTotal() {
		return type != 0 && type != 0x0E;
	}

	/**
	 * A grand total line (flag 0x0800): the last lines of an axis.
	 */
	public final boolean isLast() {
		return (flags & 0x0800) != 0;
	}
}

package com.tf.calc.doc.pivot;

/**
 * A line of a pivot table's row or column area (BIFF SXLI): its item type (0 data, 1 default
 * subtotal ... 0x0E grand total), how many of its leading indexes repeat the line above, its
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
}

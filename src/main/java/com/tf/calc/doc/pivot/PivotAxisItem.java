/*
 * Holds one axis line's data and classifies it by type and flags as a data line with or without
 * indexes, a subtotal, a grand total or a blank line.
 */
package com.tf.calc.doc.pivot;

/**
 * A line of a pivot table's row or column area (BIFF SXLI): its item type (0 data, 1 default
 * subtotal ... 0x0C VARP, 0x0D grand total, 0x0E blank), how many of its leading indexes repeat the line above (values holds the indexes after those), its
 * flags (0x01 multi-data name, 0x0200 subtotal, 0x0400 block total, 0x0800 grand total,
 * 0x1000 multi-data on axis) and the item index of each field of the axis.
 */
public class PivotAxisItem {

	public int repeat;
	public byte type;
	public int maxIndex;
	public int flags;
	public int[] values;

	public PivotAxisItem(int _repeat, int _type, int _maxIndex, int _flags, int[] _values) {
		repeat = _repeat;
		// The type is narrowed to a byte, keeping only the low eight bits of _type.
		type = (byte) _type;
		maxIndex = _maxIndex;
		flags = _flags;
		values = _values;
	}

	/**
	 * A data line that gives its item indexes (from the repeated ones on).
	 */
	public final boolean isAll() {
		// isAll and isMissing split the type 0 lines between them: a null or empty values array
		// counts as missing.
		return hasIndexes() && values != null && values.length != 0;
	}

	/**
	 * A data line without item indexes.
	 */
	public final boolean isMissing() {
		return hasIndexes() && (values == null || values.length == 0);
	}

	/**
	 * A subtotal or grand total line.
	 */
	public final boolean isTotal() {
		// A subtotal of type 1 to 12 or a grand total counts, so a line of any other type that
		// carries the 0x0800 flag is a total too.
		return isTyped() || isGrand();
	}

	/** A line of data items: it carries the item indexes of its fields. */
	public final boolean hasIndexes() {
		return type == 0;
	}

	/** A subtotal line (types 1-12). */
	public final boolean isTyped() {
		return type >= 1 && type <= 12;
	}

	public final boolean isGrand() {
		return type == 13 || (flags & 0x0800) != 0;
	}

	public final boolean isBlank() {
		return type == 14;
	}

	/** The line that starts a data field's block, where its name shows (multi-data name). */
	public final boolean isFirstInGroup() {
		return (flags & 0x01) != 0;
	}
}

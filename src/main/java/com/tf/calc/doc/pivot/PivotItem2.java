/*
 * One item of a pivot table field, pointing at a cache item through index, with its hidden and
 * collapsed bits read from attributes.
 */
package com.tf.calc.doc.pivot;

/**
 * An item of a pivot table field (BIFF SXVI): its type in flags (0 a data item, others the
 * subtotal it stands for), the index of its cache item, its attributes (0x01 hidden, 0x02 detail
 * hidden) and the name it shows when renamed.
 */
public class PivotItem2 {

	public byte flags;
	public int index;
	public byte attributes;
	public String name;

	private boolean hideDetail;

	public PivotItem2(byte _type, int _index) {
		// The first argument is stored in flags, so flags holds the item type rather than a bit
		// set.
		flags = _type;
		index = _index;
	}

	public final boolean isHidden() {
		return (attributes & 0x01) != 0;
	}

	public final boolean isCollapsed() {
		return (attributes & 0x02) != 0;
	}

	public final void setHideDetail(boolean _hide) {
		hideDetail = _hide;
	}
}

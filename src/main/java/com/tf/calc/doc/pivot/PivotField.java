/*
 * Describes one field of a pivot table as the BIFF view records keep it. The axis, extFlags and
 * subtotals fields hold raw bit sets that the boolean getters test one bit at a time.
 * PivotTableModel ORs axis bits into this class as fields are placed, so one field can sit on
 * several axes at once, for example 1 | 8 = 9 for a row field that is also summarized. The items
 * list holds the table's own items, each pointing at a cache item by index. getHiddenItems turns
 * the subtotal bits into the type numbers of the subtotal items that follow a field's own items.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a pivot table (BIFF SXVD, SXVDEX): the axis it stands on (0 none, 1 row, 2 column,
 * 4 page, 8 data), its title, its items and its extended settings.
 */
public class PivotField {

	/**
	 * A bit set, not a single value: PivotTableModel ORs 1, 2 or 8 into it, and setAxisState
	 * replaces it outright.
	 */
	public byte axis;
	public String title;
	public boolean hasHiddenItems;
	/**
	 * Raw SXVDEX flags; each is* getter below tests one bit, and nothing here checks or clears the
	 * others.
	 */
	public int extFlags;
	public byte dataTypeAttrib;
	public short grbit;
	public short latestVersion;
	public short oldestVersion;
	public short dataTypeOld;
	public String formula;
	/** SXVD's subtotals: 0x01 default, 0x02 sum, 0x04 countA, 0x08 average, 0x10 max, 0x20 min,
	 * 0x40 product, 0x80 count, 0x100 stdDev, 0x200 stdDevP, 0x400 var, 0x800 varP */
	public int subtotals = 0x01;
	/** the number format of the field's items */
	public int numFmtId;
	/** how many items a page field's list shows at once */
	public int itemPageCount = 10;

	/**
	 * Final, so callers fill this list in place; addItem appends and getItem throws for an index
	 * outside 0..getItemCount()-1.
	 */
	public final List<PivotItem2> items = new ArrayList<PivotItem2>();

	public final void addItem(PivotItem2 _item) {
		items.add(_item);
	}

	public final int getItemCount() {
		return items.size();
	}

	public final PivotItem2 getItem(int _index) {
		return items.get(_index);
	}

	public final void setAxisState(byte _axis) {
		axis = _axis;
	}

	/* SXVDEX's flags (extFlags) */

	public final boolean isShowAll() {
		return (extFlags & 0x01) != 0;
	}

	public final boolean isSortType() {
		return (extFlags & 0x200) != 0;
	}

	public final boolean isAscending() {
		return (extFlags & 0x400) != 0;
	}

	public final boolean isAutoShow() {
		return (extFlags & 0x800) != 0;
	}

	public final boolean isTopAutoShow() {
		return (extFlags & 0x1000) != 0;
	}

	public final boolean isOutline() {
		return (extFlags & 0x200000) != 0;
	}

	public final boolean isInsertBlankRow() {
		return (extFlags & 0x400000) != 0;
	}

	public final boolean isSubtotalTop() {
		return (extFlags & 0x800000) != 0;
	}

	public final boolean isDefaultSubtotal() {
		return (subtotals & 0x01) != 0;
	}

	public final boolean isSumSubtotal() {
		return (subtotals & 0x02) != 0;
	}

	public final boolean isCountASubtotal() {
		return (subtotals & 0x04) != 0;
	}

	public final boolean isAvgSubtotal() {
		return (subtotals & 0x08) != 0;
	}

	public final boolean isMaxSubtotal() {
		return (subtotals & 0x10) != 0;
	}

	public final boolean isMinSubtotal() {
		return (subtotals & 0x20) != 0;
	}

	public final boolean isProductSubtotal() {
		return (subtotals & 0x40) != 0;
	}

	public final boolean isCountSubtotal() {
		return (subtotals & 0x80) != 0;
	}

	public final boolean isStdDevSubtotal() {
		return (subtotals & 0x100) != 0;
	}

	public final boolean isStdDevPSubtotal() {
		return (subtotals & 0x200) != 0;
	}

	public final boolean isVarSubtotal() {
		return (subtotals & 0x400) != 0;
	}

	public final boolean isVarPSubtotal() {
		return (subtotals & 0x800) != 0;
	}

	/**
	 * The items the field's subtotals add after its own items, by type: 1 default, 2 sum,
	 * 3 countA, 4 average, 5 max, 6 min, 7 product, 8 count, 9 stdDev, 10 stdDevP, 11 var,
	 * 12 varP (the subtotal bits in order).
	 */
	public final byte[] getHiddenItems() {
		// Masking with 0xFFF keeps only the twelve bits the loop visits, so the array length
		// matches the number of entries written; for example 0x09 (default and average) gives
		// length 2 and the result [1, 4].
		byte[] types = new byte[Integer.bitCount(subtotals & 0xFFF)];
		for (int bit = 0, n = 0; bit < 12; bit++) {
			if ((subtotals & (1 << bit)) != 0) {
				// The type is the bit's position plus one, so bit 0 (default) becomes 1 and bit 11
				// (varP) becomes 12.
				types[n++] = (byte) (bit + 1);
			}
		}
		return types;
	}
}

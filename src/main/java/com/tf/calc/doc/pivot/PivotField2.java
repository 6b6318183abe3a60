/*
 * Base class for the fields of a pivot cache. It keeps the field's name, number format, flag bits
 * and grouping links, and leaves item storage to subclasses through getItemCount and getItem. The
 * records use flag bits 0x01 and 0x200 to say whether they hold item indexes and how wide those
 * indexes are. PivotFieldUtil sorts the subclasses by their type to decide which ones have records
 * and shared items.
 */
package com.tf.calc.doc.pivot;

/**
 * A field of a pivot cache: a column of the source (or a field grouping or calculated from
 * one) with its name, number format and the flags of its items (as BIFF's SXFDB keeps them:
 * 0x10 range grouping, 0x20 numbers, 0x80 text and others, 0x400 other than dates, 0x800 dates,
 * 0x8000 calculated).
 */
public abstract class PivotField2 {

	public String name;
	public short numFmtId;
	/**
	 * SXFDB bits as read or written; setIndexedRecords changes only bit 0x01, and the other bits
	 * are left as they are.
	 */
	public int flags;
	/** the field a grouping field groups, and the grouping field over this one */
	public int baseField;
	public int parentField;
	/**
	 * The counts of the grouping items and of the grouping references, kept as given; nothing in
	 * this class checks them against the items.
	 */
	public int groupItemCount;
	public int groupItemRefCount;
	/** set while a cache update has taken the field over */
	public boolean updated;

	/** the records carry the field's values themselves, rather than indexes of shared items */
	private boolean inlineItems;

	public PivotField2(String _name) {
		name = _name;
	}

	public final String getName() {
		return name;
	}

	public final void setInlineItems(boolean _inline) {
		inlineItems = _inline;
	}

	/**
	 * The records index the field's shared items (flag 0x01).
	 */
	public final void setIndexedRecords(boolean _indexed) {
		// Sets or clears only bit 0x01: with flags 0x200, passing true gives 0x201 and passing
		// false gives 0x200 back.
		flags = _indexed ? flags | 0x01 : flags & ~0x01;
	}

	public final boolean isIndexed() {
		return (flags & 0x01) != 0;
	}

	/**
	 * The indexes take two bytes (flag 0x200).
	 */
	public final boolean isWideIndex() {
		return (flags & 0x200) != 0;
	}

	public abstract int getItemCount();

	public abstract PivotItem getItem(int _index);
}

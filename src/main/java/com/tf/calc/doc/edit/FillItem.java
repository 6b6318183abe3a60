/*
 * A small value object for automatic fill: an int kind from the constants below, plus an optional
 * key. equals and hashCode look at kind and key only, so editBoundary never affects whether two
 * items count as equal or where they fall in a hash.
 */
package com.tf.calc.doc.edit;

/**
 * What an automatic fill knows of one source cell: the kind of its value (which says how the
 * value goes on in a series) and, for text ending in a number, the text around the number.
 * Two items of one kind and text belong to one series.
 */
public class FillItem {

	public static final int TEXT = 1;
	public static final int NUMBER = 2;
	/** text ending in a whole number ("Week 1"): the number counts on */
	public static final int TEXT_NUMBER = 3;
	public static final int BOOLEAN = 4;
	public static final int ERROR = 5;
	public static final int FORMULA = 6;
	public static final int DATE = 7;
	public static final int TIME = 8;
	public static final int BLANK = 9;

	/**
	 * type can change after construction. Since hashCode uses it, change it only on items not held
	 * in a hash-based collection.
	 */
	public int type;
	/** the text before the number of a TEXT_NUMBER item, null for other kinds */
	public final Object key;
	/** set by the fill on items next to an equal item (see AutoFillHelper) */
	public boolean editBoundary;

	public FillItem(int _type, Object _key) {
		type = _type;
		key = _key;
	}

	@Override
	public boolean equals(Object _obj) {
		if (!(_obj instanceof FillItem)) {
			return false;
		}
		FillItem other = (FillItem) _obj;
		return other.type == type && (key == null ? other.key == null : key.equals(other.key));
	}

	@Override
	public int hashCode() {
		// A TEXT_NUMBER item with key "Week " hashes to 3 × 31 plus the key's hash; a null key
		// adds 0.
		return type * 31 + (key == null ? 0 : key.hashCode());
	}
}

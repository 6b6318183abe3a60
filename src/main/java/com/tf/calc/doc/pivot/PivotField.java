package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a pivot table (BIFF SXVD, SXVDEX): the axis it stands on (0 none, 1 row, 2 column,
 * 4 page, 8 data), its title, its items and its extended settings.
 */
public class PivotField {

	public byte axis;
	public short groupCount;
	public String title;
	public boolean hasHiddenItems;
	public int extFlags;
	public byte dataTypeAttrib;
	public short grbit;
	public short latestVersion;
	public short oldestVersion;
	public short dataTypeOld;
	public String formula;

	public final List<PivotItem2> items = new ArrayList<PivotItem2>();
	/** the item types (SXVI's) of the subtotal items that follow the data items */
	private final List<Byte> typedItems = new ArrayList<Byte>();

	public final void addItem(PivotItem2 _item) {
		items.add(_item);
	}

	public final int getItemCount() {
		return items.size();
	}

	public final PivotItem2 getItem(int _index) {
		return items.get(_index);
	}

	public final void addTypedItem(byte _type) {
		typedItems.add(Byte.valueOf(_type));
	}

	/**
	 * The types of the items given only by their type (subtotals), in order.
	 */
	public final byte[] getItemIndexes() {
		byte[] types = new byte[typedItems.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = typedItems.get(i).byteValue();
		}
		return types;
	}
}

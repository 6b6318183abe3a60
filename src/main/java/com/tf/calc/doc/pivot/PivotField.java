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

	private final List<PivotItem2> items = new ArrayList<PivotItem2>();

	public final void addItem(PivotItem2 _item) {
		items.add(_item);
	}

	public final int getItemCount() {
		return items.size();
	}

	public final PivotItem2 getItem(int _index) {
		return items.get(_index);
	}
}

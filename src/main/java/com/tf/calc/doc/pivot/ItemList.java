/*
 * An ArrayList of pivot items with named add and get wrappers; getItem throws for an index outside
 * the list.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;

/**
 * The items of a pivot cache field, in the order the records index them.
 */
public class ItemList extends ArrayList<PivotItem> {

	public final void addItem(PivotItem _item) {
		add(_item);
	}

	public final PivotItem getItem(int _index) {
		return get(_index);
	}
}

/*
 * Page fields of a pivot table, with the item each one shows, keyed by field index.
 */
package com.tf.calc.doc.pivot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page (report filter) fields of a pivot table, with the item each shows; 0x7FFD shows all.
 */
public class PivotPageFieldList extends PivotAxis {

	/** while a book is saved: the orphan shapes standing for the page fields' drop-down buttons */
	public List<Integer> orphanShapeIndices;

	/**
	 * Only fields given a choice appear here; setting a field again replaces its earlier item.
	 */
	private final Map<Integer, Integer> selectedItems = new HashMap<Integer, Integer>();

	public final void setSelectedItem(int _field, int _item) {
		selectedItems.put(Integer.valueOf(_field), Integer.valueOf(_item));
	}

	/**
	 * The item the page field shows; 0x7FFD (all) when none was chosen.
	 */
	public final int getSelectedItem(int _field) {
		Integer item = selectedItems.get(Integer.valueOf(_field));
		// 0x7FFD is the default for any field never set, so getSelectedItem(3) with no call for
		// field 3 gives 0x7FFD.
		return item == null ? 0x7FFD : item.intValue();
	}
}

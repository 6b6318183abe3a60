/*
 * Collects, in the enum's declaration order, the built-in styles of one gallery category, leaving
 * out those marked optional, into a fresh untyped list.
 */
package com.tf.show.doc.table.style.factory;

import java.util.ArrayList;

/**
 * The built-in table styles of one gallery group, in the gallery's order.
 */
public final class TableStyleIDSet {

	private TableStyleIDSet() {
	}

	/** a new list of the group's styles (TableStyleIDList), which the caller may change */
	public static ArrayList getTableStyleSet(TableStyleCategory category) {
		ArrayList set = new ArrayList();
		for (TableStyleIDList style : TableStyleIDList.values()) {
			if (style.getCategory() == category && !style.isOptionalStyle()) {
				set.add(style);
			}
		}
		return set;
	}
}

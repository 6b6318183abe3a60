/*
 * A row or column axis plus the line items the file saved for it. PivotLocation counts these when
 * the list is not empty.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * A row or column axis of a pivot table with its line items: the item combinations it shows, as
 * the file saved them (PivotAxisItem).
 */
public class PivotLineItemList extends PivotAxis {

	/**
	 * A raw list whose elements this class never inspects; only its size is used, by
	 * PivotLocation.
	 */
	private List lineItems = new ArrayList();

	public final void setLineItems(List _items) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes show
		// through getItems.
		lineItems = _items;
	}

	public final List getItems() {
		return lineItems;
	}
}

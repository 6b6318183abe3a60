/*
 * Pairs a fill item's type and key, copied from an existing item, with the merged range that item
 * covers.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The fill item of a merged source cell, with the merged range it covers.
 */
public class RangeFillItem extends FillItem {

	public final CellRange range;

	public RangeFillItem(FillItem _item, CellRange _range) {
		super(_item.type, _item.key);
		range = _range;
	}
}

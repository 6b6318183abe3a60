/*
 * Holds one merged source cell's value for a fill, the merged range it belongs to, and whether it
 * is that range's top-left cell; all three are fixed at construction.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The value of a merged source cell of a fill, with its merged range; mergeOrigin is set for
 * the range's top-left cell.
 */
public class MergedCellValue {

	public final Object value;
	public final CellRange range;
	public final boolean mergeOrigin;

	public MergedCellValue(Object _value, CellRange _range, boolean _mergeOrigin) {
		value = _value;
		range = _range;
		mergeOrigin = _mergeOrigin;
	}
}

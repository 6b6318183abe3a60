package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The autofilter range of a sheet: its header row and data rows, and one filter item per
 * column that has a drop-down button.
 */
public class ActiveArea {

	private final SheetModel sheet;
	private CellRange range;
	private final List<AutoFilterItem> items = new ArrayList<AutoFilterItem>();

	public ActiveArea(SheetModel _sheet, CellRange _range) {
		sheet = _sheet;
		range = _range;
	}

	public final SheetModel getSheet() {
		return sheet;
	}

	/**
	 * The whole filter range, header row first.
	 */
	public final CellRange getRange() {
		return range;
	}

	public final boolean isDefined() {
		return range != null;
	}

	/** The number of the range's columns, each with its filter item. */
	public final int size() {
		return range.lastCol - range.firstCol + 1;
	}

	/**
	 * The filter item of the range's column at _index (0 is the range's first column); made when
	 * asked first.
	 */
	public final AutoFilterItem getItem(int _index) {
		while (items.size() <= _index) {
			items.add(new AutoFilterItem(this, range.firstCol + items.size()));
		}
		return items.get(_index);
	}
}

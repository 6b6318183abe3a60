/*
 * Holds one sheet and passes layout requests for it on. Rows go straight to the sheet's
 * refreshRows. Columns become an autofit event fired on the sheet's document.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;

/**
 * The laying out of a sheet's rows or columns by the views showing it: sizes that changed are
 * passed on as an "autofit" event over the rows or columns, which the views fit and draw again.
 */
public class SizeLayout {

	private final CalcSheet sheet;

	SizeLayout(CalcSheet _sheet) {
		sheet = _sheet;
	}

	/**
	 * The rows first to last are laid out again.
	 */
	public final void updateRows(int _first, int _last) {
		sheet.refreshRows(_first, _last);
	}

	/**
	 * The columns first to last are laid out again.
	 */
	public final void updateColumns(int _first, int _last) {
		// The event's range covers every row, from 0 to the grid's max row, across the given
		// columns. For columns 2 to 4 it is rows 0 to maxRow by columns 2 to 4.
		com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(
				sheet, "autofit", null, new RangeGroup(sheet.getSheetIndex(),
						new CellRange(0, _first, sheet.getBook().getGridLimits().getMaxRow(), _last)));
		sheet.getDocument().fireEvent(event);
		event.recycle();
	}
}

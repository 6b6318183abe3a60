/*
 * Records the cells of the latest cut as one range group, which each markCut call replaces whole.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.util.RangeUtil;

/**
 * The cells of a sheet last cut and pasted away: the cut block without the cells the paste left
 * as they were.
 */
public class CutTracker {

	/** the cells cut, empty until a cut */
	public final RangeGroup cutCells = new RangeGroup();

	/**
	 * The block was cut, but for the cells of skip (null: none).
	 */
	public final void markCut(CellRange _range, CellRange _skip) {
		RangeGroup skipped = new RangeGroup();
		if (_skip != null) {
			skipped.add(_skip);
		}
		RangeGroup cells = new RangeGroup();
		RangeUtil.subtract(_range, skipped, cells);
		// The group is final, so its old ranges are removed one by one before the new ones go in.
		// It therefore never holds the union of earlier cuts.
		while (cutCells.size() > 0) {
			cutCells.remove(0);
		}
		cutCells.addAll(cells);
	}
}

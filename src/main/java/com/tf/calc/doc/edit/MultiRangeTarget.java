/*
 * Joins several range targets into one target whose range is the bounding block of all of them,
 * keeping the parts in their given order.
 */
package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Several blocks taken as one target, in order (a selection of several ranges).
 */
public class MultiRangeTarget implements RangeTarget {

	private final RangeTarget[] targets;

	public MultiRangeTarget(RangeTarget[] _targets) {
		targets = _targets;
	}

	public final RangeTarget[] getTargets() {
		return targets;
	}

	/**
	 * The smallest block covering all the targets' blocks.
	 */
	@Override
	public final CellRange getRange() {
		// The first block is copied so that widening the bounds never changes a target's own
		// range; with no targets the result stays null.
		CellRange bounds = null;
		for (RangeTarget t : targets) {
			if (bounds == null) {
				bounds = t.getRange().copy();
			} else {
				bounds.include(t.getRange());
			}
		}
		return bounds;
	}
}

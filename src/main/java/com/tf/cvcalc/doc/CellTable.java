/*
 * Coordinate lists grow on demand: getGroup(3) on an empty table adds three lists and returns the
 * third, and it never updates groupCount.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of cell coordinates kept in numbered groups, 1 to groupCount.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CellTable {

	/** number of groups; groups are numbered from 1 */
	public int groupCount;

	private final List<List<CellCoord>> groups = new ArrayList<List<CellCoord>>();

	/**
	 * The coordinates of a group (1 to groupCount).
	 */
	public final List<CellCoord> getGroup(int _group) {
		while (groups.size() < _group) {
			groups.add(new ArrayList<CellCoord>());
		}
		// A group of 0 or below reaches get(-1) or lower and throws IndexOutOfBoundsException.
		return groups.get(_group - 1);
	}
}

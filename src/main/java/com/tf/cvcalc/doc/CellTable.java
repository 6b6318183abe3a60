package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cell coordinates (CellCoord) kept in groups numbered 1 to groupCount.
 */
public class CellTable {

	public int groupCount;
	private final List<List<CellCoord>> groups = new ArrayList<List<CellCoord>>();

	/**
	 * Adds a group; it gets the next number.
	 */
	public final void addGroup(List<CellCoord> _coords) {
		groups.add(_coords);
		groupCount = groups.size();
	}

	/**
	 * The coordinates of the group with the number (1 to groupCount); empty for another number.
	 */
	public final List<CellCoord> getGroup(int _group) {
		return _group >= 1 && _group <= groups.size() ? groups.get(_group - 1) : Collections.<CellCoord>emptyList();
	}

	/**
	 * The number of coordinates in all groups.
	 */
	public final int getCount() {
		int count = 0;
		for (List<CellCoord> g : groups) {
			count += g.size();
		}
		return count;
	}
}

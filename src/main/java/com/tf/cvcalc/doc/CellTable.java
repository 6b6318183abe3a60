package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell coordinates kept in numbered groups (1 to groupCount), each group a list of CellCoord.
 */
public class CellTable {

	/** the number of groups; groups are numbered from 1 */
	public int groupCount;

	private final List<List<CellCoord>> groups = new ArrayList<List<CellCoord>>();

	/**
	 * The coordinates of the group (1 to groupCount).
	 */
	public List<CellCoord> getGroup(int _group) {
		return groups.get(_group - 1);
	}
}

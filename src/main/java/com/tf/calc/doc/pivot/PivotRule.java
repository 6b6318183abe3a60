package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * The part of a pivot table a calculated item's formula applies to (BIFF SXRULE): axis,
 * orientation, area type, optional position, and its filters.
 */
public class PivotRule {

	public int axisOption;
	public int orientation;
	public int groupType;
	public int itemOffsetFlags;
	public int subType;
	public int column;
	public int row;
	public int level;
	public List filters;
}

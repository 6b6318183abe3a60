package com.tf.cvcalc.doc;

/**
 * A top/bottom rule (type 4): formats the rank highest (top) or lowest values, or that percent
 * of them, through its differential format.
 */
public class FilterFormat extends FormattedCondition {

	/** the size of the filter's data in the CF12 record: flags and rank */
	public short filterValue = 4;
	public boolean top = true;
	public boolean percent;
	public int rank = 10;

	public FilterFormat(int _groupIndex, int _priority) {
		super(4, 0, _groupIndex, _priority, null, null, null);
	}
}

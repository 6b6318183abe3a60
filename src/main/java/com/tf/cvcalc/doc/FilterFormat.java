/*
 * Builds its FilterTemplateParams once in the constructor from the same three arguments, so
 * changing top, percent or rank afterwards leaves templateParams as it was.
 */
package com.tf.cvcalc.doc;

/**
 * A top/bottom rule (type 4): formats the rank highest (top) or lowest values, or that percent
 * of them, through its differential format. Its template (5) carries the same choice in its
 * parameters.
 */
public class FilterFormat extends FormattedCondition {

	/** the size of the filter's data in the CF12 record: flags and rank */
	public short filterValue = 4;
	public boolean top;
	public boolean percent;
	public int rank;

	public FilterFormat(int _groupIndex, int _priority, boolean _top, boolean _percent, int _rank) {
		super(4, 0, _groupIndex, _priority, null, null, null);
		top = _top;
		percent = _percent;
		rank = _rank;
		FilterTemplateParams params = new FilterTemplateParams();
		params.top = _top;
		params.percent = _percent;
		// The rank goes into the generic param slot.
		params.param = _rank;
		templateParams = params;
	}
}

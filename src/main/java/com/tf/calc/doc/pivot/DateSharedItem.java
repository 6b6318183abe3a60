package com.tf.calc.doc.pivot;

/**
 * A field grouping numbers or dates into ranges: from startValue to endValue, by groupInterval
 * for numbers or by groupBy ("years", "quarters", "months", "days", "hours", "minutes",
 * "seconds") for dates; its group items name the ranges.
 */
public class DateSharedItem extends GroupingField {

	public double startValue;
	public double endValue;
	public double groupInterval;
	public String groupBy;

	public DateSharedItem(String _name) {
		this(_name, true);
	}

	public DateSharedItem(String _name, boolean _inline) {
		super(_name);
		setInlineItems(_inline);
	}
}

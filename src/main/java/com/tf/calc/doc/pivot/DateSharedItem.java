/*
 * A grouping field that describes its ranges by start, end and step, and tells date ranges from
 * number ranges.
 */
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
	/** BIFF SXRNG's flags: 0x01 automatic start, 0x02 automatic end, bits 2-4 the unit (0 numbers,
	 * 1 seconds, 2 minutes, 3 hours, 4 days, 5 months, 6 quarters, 7 years) */
	public int rangeType;

	public DateSharedItem(String _name) {
		this(_name, true);
	}

	public DateSharedItem(String _name, boolean _inline) {
		super(_name);
		setInlineItems(_inline);
	}

	/**
	 * True when the ranges are of dates.
	 */
	public final boolean isDateRange() {
		// The unit bits are read as (rangeType >> 2) & 0x07: rangeType 0x15 gives 5 (months), so
		// dates, while 0x03 gives 0 (numbers) unless groupBy is set.
		return groupBy != null || (rangeType >> 2 & 0x07) != 0;
	}
}

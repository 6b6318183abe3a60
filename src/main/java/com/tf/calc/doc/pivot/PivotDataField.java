package com.tf.calc.doc.pivot;

/**
 * A value a pivot table summarizes: a cache field and the function that summarizes it.
 */
public class PivotDataField {

	public static final int SUM = 0;
	public static final int COUNT = 1;
	public static final int AVERAGE = 2;
	public static final int MAX = 3;
	public static final int MIN = 4;

	private static final String[] CAPTIONS = { "Sum of ", "Count of ", "Average of ", "Max of ", "Min of " };

	public final int field;
	public final int function;
	public String name;

	public PivotDataField(PivotCache _cache, int _field, int _function) {
		field = _field;
		function = _function;
		name = CAPTIONS[_function] + _cache.getField(_field).name;
	}
}

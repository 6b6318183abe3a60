/*
 * Describes a summarized value by its cache field index, flags, function, base field and item,
 * number format and name.
 */
package com.tf.calc.doc.pivot;

/**
 * A value a pivot table summarizes (BIFF SXDI): a cache field and the function that summarizes
 * it (aggregation: 0 sum, 1 count, 2 average, 3 max, 4 min ...), shown relative to a base field
 * and item, with its name.
 */
public class PivotDataField {

	public static final int SUM = 0;
	public static final int COUNT = 1;
	public static final int AVERAGE = 2;
	public static final int MAX = 3;
	public static final int MIN = 4;

	private static final String[] CAPTIONS = { "Sum of ", "Count of ", "Average of ", "Max of ", "Min of " };

	public final int fieldIndex;
	public byte flags;
	public byte aggregation;
	public int baseField;
	public int baseItem;
	/** the number format (SXDI's ifmt) */
	public short info;
	public String name;

	public PivotDataField(int _field, byte _flags) {
		fieldIndex = _field;
		flags = _flags;
	}

	public PivotDataField(PivotCache _cache, int _field, int _function) {
		this(_field, (byte) 0);
		aggregation = (byte) _function;
		// The caption is picked by the function code, so only codes 0 to 4 work here; average (2)
		// over the field Sales is named "Average of Sales".
		name = CAPTIONS[_function] + _cache.getField(_field).name;
	}
}

/*
 * Static helpers that classify pivot cache fields by their runtime class and build cache items
 * from cell values. acceptsRecords, isCacheField and getItemList all decide by instanceof checks
 * on CalculatedField, DiscreteGroupingField and SharedItemsField. createItem maps a cell value to
 * the PivotItem subclass that matches its Java type. SharedItemsField calls it when it adds a new
 * distinct value.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * Helpers on pivot cache fields and items.
 */
public final class PivotFieldUtil {

	/**
	 * No instances: every member is static.
	 */
	private PivotFieldUtil() {
	}

	/**
	 * True when the records carry values of the field: a calculated field has none.
	 */
	public static boolean acceptsRecords(PivotField2 _field) {
		return !(_field instanceof CalculatedField);
	}

	/**
	 * True when the field stands for a column of the source: calculated fields and fields
	 * grouping others by hand have no values in the records.
	 */
	public static boolean isCacheField(PivotField2 _field) {
		// Both calculated fields and DiscreteGroupingField are ruled out, so only fields that
		// carry values in the records count here.
		return acceptsRecords(_field) && !(_field instanceof DiscreteGroupingField);
	}

	/**
	 * The items the field's records index: its shared items; null for a field without them
	 * (calculated, or grouping by hand).
	 */
	public static ItemList getItemList(PivotField2 _field) {
		// A DiscreteGroupingField gives null whatever else it extends, so callers must check
		// hasItemList or test for null before using the list.
		if (_field instanceof SharedItemsField && !(_field instanceof DiscreteGroupingField)) {
			return ((SharedItemsField) _field).sharedItems;
		}
		return null;
	}

	public static boolean hasItemList(PivotField2 _field) {
		return getItemList(_field) != null;
	}

	/**
	 * The name of a cache's stream in the _SX_DB_CUR storage: its id as four hex digits.
	 */
	public static String getCacheStreamName(int _id) {
		// At least four upper-case hex digits, zero-padded: id 10 gives "000A" and 0x1234 gives
		// "1234"; ids above 0xFFFF give more digits, such as "12345".
		return String.format("%04X", Integer.valueOf(_id));
	}

	/**
	 * The item of a value as cells hold it.
	 */
	static PivotItem createItem(Object _value) {
		// The checks run in order and anything unmatched becomes text through toString, so an
		// Integer 5 becomes StringItem "5", not a number item.
		if (_value == null) {
			return new BlankItem();
		} else if (_value instanceof Double) {
			return new NumberItem(((Double) _value).doubleValue());
		} else if (_value instanceof Boolean) {
			return new BooleanItem(((Boolean) _value).booleanValue());
		} else if (_value instanceof ErrorCodes) {
			return new ErrorItem((ErrorCodes) _value);
		}
		return new StringItem(_value.toString());
	}
}

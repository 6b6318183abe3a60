package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.formula.ErrorCodes;

/**
 * Helpers on pivot cache fields and items.
 */
public final class PivotFieldUtil {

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
		return acceptsRecords(_field) && !(_field instanceof DiscreteGroupingField);
	}

	/**
	 * The item of a value as cells hold it.
	 */
	static PivotItem createItem(Object _value) {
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

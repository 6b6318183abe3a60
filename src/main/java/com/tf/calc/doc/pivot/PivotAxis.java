/*
 * Keeps an axis's field indexes in a list, appended in order; getFieldIndexes hands out that same
 * list, so changes made through it change the axis.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields along an axis of a pivot table (its rows, columns, pages or data), as indexes of
 * the table's fields, outermost first.
 */
public class PivotAxis {

	public final List<Integer> fields = new ArrayList<Integer>();

	public final void addField(int _field) {
		fields.add(Integer.valueOf(_field));
	}

	public final int getFieldCount() {
		return fields.size();
	}

	/**
	 * The fields along the axis, as indexes of the table's fields.
	 */
	public final List<Integer> getFieldIndexes() {
		return fields;
	}
}

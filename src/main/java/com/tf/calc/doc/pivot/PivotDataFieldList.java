/*
 * Holds a pivot table's data fields in the order they were added; PivotTableModel adds one per
 * addDataField call and reads them by index when it sums records.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The data fields of a pivot table: what it summarizes, in order.
 */
public class PivotDataFieldList {

	public final List<PivotDataField> fields = new ArrayList<PivotDataField>();

	public final void add(PivotDataField _field) {
		fields.add(_field);
	}

	public final PivotDataField get(int _index) {
		return fields.get(_index);
	}

	public final int size() {
		return fields.size();
	}

	/**
	 * The cache field each data field summarizes.
	 */
	public final List<Integer> getFieldIndexes() {
		List<Integer> indexes = new ArrayList<Integer>();
		for (PivotDataField field : fields) {
			indexes.add(Integer.valueOf(field.fieldIndex));
		}
		return indexes;
	}
}

package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The data fields of a pivot table: what it summarizes, in order; fields holds the cache field
 * each summarizes.
 */
public class PivotDataFieldList extends PivotAxis {

	private final List<PivotDataField> dataFields = new ArrayList<PivotDataField>();

	public final void add(PivotDataField _field) {
		dataFields.add(_field);
		addField(_field.fieldIndex);
	}

	public final PivotDataField get(int _index) {
		return dataFields.get(_index);
	}

	public final int size() {
		return dataFields.size();
	}
}

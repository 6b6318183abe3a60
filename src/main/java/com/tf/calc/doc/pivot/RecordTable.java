/*
 * Stores a pivot cache's records as rows of item indexes, one int per field, and grows on demand
 * while they are written.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a pivot cache: for each record and field, the index of the field's item.
 */
public class RecordTable {

	/**
	 * Rows can differ in width: setItemIndex widens only the row it writes.
	 */
	private final List<int[]> records = new ArrayList<int[]>();
	private int fieldCount;

	/**
	 * Makes room for the records, every index 0.
	 */
	public final void allocate(int _fieldCount, int _recordCount) {
		fieldCount = _fieldCount;
		// Replaces every earlier record, so rows written before this call are lost.
		records.clear();
		for (int r = 0; r < _recordCount; r++) {
			records.add(new int[_fieldCount]);
		}
	}

	public final void setItemIndex(int _field, int _record, int _index) {
		// Writing past the end appends rows of the current width: with 2 rows, writing record 10
		// adds rows 2 to 10.
		while (records.size() <= _record) {
			records.add(new int[fieldCount]);
		}
		int[] record = records.get(_record);
		// Widens only this row and copies its old indexes; writing field 5 into a 3-wide row makes
		// it 6 wide, sets fieldCount to at least 6, and leaves new cells at 0.
		if (record.length <= _field) {
			int[] wider = new int[_field + 1];
			System.arraycopy(record, 0, wider, 0, record.length);
			records.set(_record, record = wider);
			fieldCount = Math.max(fieldCount, wider.length);
		}
		record[_field] = _index;
	}

	public final int getItemIndex(int _field, int _record) {
		int[] record = records.get(_record);
		// A field beyond a short row reads as 0, the same as an unset index; a record beyond the
		// end still throws.
		return _field < record.length ? record[_field] : 0;
	}

	public final int getFieldCount() {
		return fieldCount;
	}

	public final int getRecordCount() {
		return records.size();
	}
}

package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.RowInfo;

import java.util.TreeMap;

/**
 * Rows of a sheet kept by their index, as an edit saves them to put them back on undo or redo;
 * a row not kept is a row the sheet did not have.
 */
public final class RowInfos {

	private final TreeMap<Integer, RowInfo> rows = new TreeMap<Integer, RowInfo>();

	public void put(int _row, RowInfo _info) {
		rows.put(Integer.valueOf(_row), _info);
	}

	/**
	 * The row kept under the index, null when none is.
	 */
	public RowInfo get(int _row) {
		return rows.get(Integer.valueOf(_row));
	}

	/**
	 * The lowest index kept; Integer.MAX_VALUE when none is, so that it never lowers a minimum.
	 */
	public int firstIndex() {
		return rows.isEmpty() ? Integer.MAX_VALUE : rows.firstKey().intValue();
	}

	/**
	 * The highest index kept; -1 when none is, so that it never raises a maximum.
	 */
	public int lastIndex() {
		return rows.isEmpty() ? -1 : rows.lastKey().intValue();
	}
}

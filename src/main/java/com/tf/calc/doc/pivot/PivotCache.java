package com.tf.calc.doc.pivot;

import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * The data a pivot table reads: a copy of its source range, one field per column (named by the
 * header row) and one record per data row holding, for each field, the index of its item.
 */
public class PivotCache {

	public String name;
	public CellPosition source;
	public final List<PivotField2> fields = new ArrayList<PivotField2>();
	public final List<int[]> records = new ArrayList<int[]>();

	public final int getFieldCount() {
		return fields.size();
	}

	public final PivotField2 getField(int _index) {
		return fields.get(_index);
	}

	public final void addField(PivotField2 _field) {
		fields.add(_field);
	}

	/**
	 * The index of the field with that name (case ignored), -1 when there is none.
	 */
	public final int findFieldIndex(String _name) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).name.equalsIgnoreCase(_name)) {
				return i;
			}
		}
		return -1;
	}

	public final int getRecordCount() {
		return records.size();
	}

	/**
	 * The value of the field in the record.
	 */
	public final Object getValue(int _record, int _field) {
		return fields.get(_field).getItem(records.get(_record)[_field]);
	}

	/**
	 * Builds the cache from a range of the sheet: its first row names the fields, the rows below
	 * are the records. Throws PivotCacheException (code 0) when the range has no data row or a
	 * blank header.
	 */
	public static PivotCache fromRange(SpreadsheetSheet _sheet, CellRange _range) throws PivotCacheException {
		if (_range.getRowCount() < 2) {
			throw new PivotCacheException((byte) 0);
		}
		PivotCache cache = new PivotCache();
		cache.source = new CellPosition(_sheet.getSheetIndex(), _range.firstRow, _range.firstCol, _range.lastRow, _range.lastCol);
		cache.refresh(_sheet);
		return cache;
	}

	/**
	 * Reads the source range again.
	 */
	public final void refresh(SpreadsheetSheet _sheet) throws PivotCacheException {
		fields.clear();
		records.clear();
		for (int c = source.firstCol; c <= source.lastCol; c++) {
			Object header = _sheet.getValue(source.firstRow, c);
			if (header == null || "".equals(header)) {
				throw new PivotCacheException((byte) 0);
			}
			fields.add(new PivotField2(header instanceof Double ? _sheet.getBook().numberFormatter.formatGeneral(
					((Double) header).doubleValue()) : header.toString()));
		}
		for (int r = source.firstRow + 1; r <= source.lastRow; r++) {
			int[] record = new int[fields.size()];
			for (int c = source.firstCol; c <= source.lastCol; c++) {
				Object v = _sheet.getValue(r, c);
				if (v instanceof ErrorCodes) {
					v = v.toString();
				}
				record[c - source.firstCol] = fields.get(c - source.firstCol).indexOf(v);
			}
			records.add(record);
		}
	}
}

/*
 * Holds a pivot table's data as named fields, a record table of item indexes per field and record,
 * the source, refresh details and a flag word. A cache read from a worksheet source gets one
 * NormalField per source column name; applyUpdate then fills the record table by turning each data
 * cell into its field's item index. getValue maps a record's stored index back to the field's
 * item. The flag word starts with 0x01 set.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The data a pivot table reads: where it comes from (cacheSource), one field per column of the
 * source and one record per data row holding, for each field, the index of its item.
 */
public class PivotCache {

	public String name;
	public PivotCacheSource cacheSource;
	public List fields = new ArrayList<PivotField2>();
	public final RecordTable recordTable = new RecordTable();
	/** when the cache was read from its source (a date serial), and by whom */
	public double refreshedDate;
	public String refreshedBy;
	/** the fields differ from what the source gave last */
	public boolean modified;
	/** BIFF SXDB's flags: 0x01 the records are saved, 0x02 invalid, 0x04 refreshed on load ... */
	public int flags = 0x01;
	/** when the cache was saved (BIFF SXDBEX) */
	public double saveDataWord;
	/** the calculated items' formulas */
	public List<CacheFormulaEntry> formulaEntries;

	public PivotCache() {
	}

	/**
	 * A cache of the source; with _read, its fields and records are read from the source now.
	 */
	public PivotCache(PivotCacheSource _source, boolean _read) throws PivotCacheException {
		cacheSource = _source;
		if (_read) {
			// Names are checked one at a time, so an empty name stops construction with code 0.
			// applyUpdate runs only after all fields exist, and does nothing for a source other
			// than a worksheet source with a sheet.
			for (FieldNameIterator names = _source.getFieldNames(); names.hasNext();) {
				String name = names.next();
				if (name.length() == 0) {
					throw new PivotCacheException((byte) 0);
				}
				fields.add(new NormalField(name));
			}
			applyUpdate(new PivotCacheUpdate());
		}
	}

	public final int getFieldCount() {
		return fields.size();
	}

	public final PivotField2 getField(int _index) {
		return (PivotField2) fields.get(_index);
	}

	public final void addField(PivotField2 _field) {
		fields.add(_field);
	}

	/**
	 * The records are saved with the cache.
	 */
	public final void setSaveData(boolean _save) {
		// Each flag setter sets or clears one bit and keeps the others; since flags starts at
		// 0x01, records are saved unless this is turned off.
		flags = _save ? flags | 0x01 : flags & ~0x01;
	}

	public final boolean hasSourceData() {
		return (flags & 0x01) != 0;
	}

	/**
	 * The cache must be read again from its source (flag 0x02).
	 */
	public final void setInvalid(boolean _invalid) {
		flags = _invalid ? flags | 0x02 : flags & ~0x02;
	}

	/**
	 * The cache is read again when the file opens (flag 0x04).
	 */
	public final void setRefreshOnLoad(boolean _refresh) {
		flags = _refresh ? flags | 0x04 : flags & ~0x04;
	}

	public final boolean isRefreshOnLoad() {
		return (flags & 0x04) != 0;
	}

	public final int getFormulaCount() {
		return formulaEntries == null ? 0 : formulaEntries.size();
	}

	/**
	 * The index of the field with that name (case ignored), -1 when there is none.
	 */
	public final int findFieldIndex(String _name) {
		return findFieldIndex(fields, _name);
	}

	public static int findFieldIndex(List _fields, String _name) {
		for (int i = 0; i < _fields.size(); i++) {
			if (((PivotField2) _fields.get(i)).name.equalsIgnoreCase(_name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The name, made unique among the names the map holds (case ignored) by a number after it,
	 * counting on from _start ("Sales", "Sales2" ...); the name given is added to the map.
	 */
	public final String getUniqueName(HashMap _names, String _name, int _start) {
		String unique = _name;
		// Keys are upper-cased with Locale.ROOT, so the check ignores case the same way in every
		// locale; with SALES and SALES2 in the map, Sales from start 1 tries Sales2 and becomes
		// Sales3.
		for (int i = _start + 1; _names.containsKey(unique.toUpperCase(Locale.ROOT)); i++) {
			unique = _name + i;
		}
		_names.put(unique.toUpperCase(Locale.ROOT), unique);
		return unique;
	}

	/**
	 * Sets the field's item flags from the item types its records hold: dates, numbers, other.
	 */
	public static void updateItemFlags(PivotField2 _field, boolean _dates, boolean _numbers, boolean _others) {
		// The four bits are cleared first so that flags from an earlier reading don't linger;
		// dates alone give 0x800, while numbers and others together give 0x4A0.
		_field.flags &= ~(0x20 | 0x80 | 0x400 | 0x800);
		if (_dates) {
			_field.flags |= 0x800;
		}
		if (_numbers) {
			_field.flags |= 0x20;
		}
		if (_others) {
			_field.flags |= 0x80;
		}
		if (_numbers || _others) {
			_field.flags |= 0x400;
		}
	}

	public final int getRecordCount() {
		return recordTable.getRecordCount();
	}

	/**
	 * The value of the field in the record.
	 */
	public final Object getValue(int _record, int _field) {
		// The record table gives the item index for the field and record, and that index picks the
		// item from the field's item list.
		return PivotFieldUtil.getItemList(getField(_field)).getItem(recordTable.getItemIndex(_field, _record)).getValue();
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
		// The range is copied into a new CellRange, so the source does not share the caller's
		// object.
		return new PivotCache(new WorksheetCacheSource(null, (SheetModel) _sheet, new CellRange(_range.firstRow,
				_range.firstCol, _range.lastRow, _range.lastCol)), true);
	}

	/**
	 * Reads the source range again into the fields (by their place) and the records.
	 */
	public final void applyUpdate(PivotCacheUpdate _update) {
		if (!(cacheSource instanceof WorksheetCacheSource) || ((WorksheetCacheSource) cacheSource).getSheet() == null) {
			return;
		}
		SheetModel sheet = ((WorksheetCacheSource) cacheSource).getSheet();
		CellRange source = ((WorksheetCacheSource) cacheSource).getRange();
		// The first row is the header, so source rows 3 to 7 make four records, read from rows 4
		// to 7.
		int count = source.lastRow - source.firstRow;
		recordTable.allocate(fields.size(), count);
		for (int r = 0; r < count; r++) {
			// Columns stop at the end of the fields or of the source, whichever comes first, and
			// fields that are not shared items fields get no index.
			for (int c = 0; c < fields.size() && source.firstCol + c <= source.lastCol; c++) {
				if (!(fields.get(c) instanceof SharedItemsField)) {
					continue;
				}
				Object v = sheet.getValue(source.firstRow + 1 + r, source.firstCol + c);
				// Error values go in as their text, so the field's index lookup sees a string.
				if (v instanceof ErrorCodes) {
					v = v.toString();
				}
				recordTable.setItemIndex(c, r, ((SharedItemsField) fields.get(c)).indexOf(v));
			}
		}
		for (int c = 0; c < fields.size(); c++) {
			((PivotField2) fields.get(c)).updated = true;
		}
		// The count is recorded only when records were read; the early return leaves it as it was.
		_update.recordCount = count;
	}

	/**
	 * The text of a header cell as a field name: numbers in the General format.
	 */
	static String headerText(SpreadsheetSheet _sheet, Object _header) {
		if (_header == null) {
			return "";
		}
		// A null header gives an empty string, a Double is written in the book's General number
		// format, and anything else uses its toString.
		return _header instanceof Double ? _sheet.getBook().numberFormatter.formatGeneral(((Double) _header).doubleValue())
				: _header.toString();
	}
}

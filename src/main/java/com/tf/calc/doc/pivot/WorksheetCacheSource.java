/*
 * A cache source that reads a sheet range and takes its field names from the range's first row.
 * getSheet resolves a SheetRangeSource's stored sheet name against document and keeps the result
 * in that source. getFieldNames then reads one header cell per column of the range.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A worksheet range as source: its first row names the fields, the rows below are the records.
 */
public class WorksheetCacheSource extends PivotCacheSource {

	public final PivotRangeSource rangeSource;

	public WorksheetCacheSource(CalcDocument _document, PivotRangeSource _source) {
		document = _document;
		rangeSource = _source;
	}

	public WorksheetCacheSource(CalcDocument _document, SheetModel _sheet, CellRange _range) {
		// Wraps the sheet and range in a SheetRangeSource, so getSheet and getRange can answer.
		this(_document, new SheetRangeSource(_sheet, _range));
	}

	@Override
	public byte getSourceType() {
		return 1;
	}

	/**
	 * The sheet of the range; null for a name or another book's range.
	 */
	public final SheetModel getSheet() {
		if (!(rangeSource instanceof SheetRangeSource)) {
			return null;
		}
		SheetRangeSource source = (SheetRangeSource) rangeSource;
		// Writes the resolved sheet back into the range source, so later calls and the source
		// itself skip the lookup.
		if (source.sheet == null && source.sheetName != null && document != null) {
			int index = document.getSheetIndex(source.sheetName);
			source.sheet = index < 0 ? null : document.getSheet(index);
		}
		return source.sheet;
	}

	public final CellRange getRange() {
		return rangeSource instanceof SheetRangeSource ? ((SheetRangeSource) rangeSource).range : null;
	}

	/**
	 * The header row's texts; none when the range can't be read here.
	 */
	@Override
	public FieldNameIterator getFieldNames() {
		List<String> names = new ArrayList<String>();
		SheetModel sheet = getSheet();
		CellRange range = getRange();
		// A null sheet also covers the cases where getRange gives null, because both come from a
		// source that is not a SheetRangeSource.
		if (sheet != null) {
			// One name per column, taken from the first row: columns 2 to 5 give four names.
			for (int c = range.firstCol; c <= range.lastCol; c++) {
				names.add(PivotCache.headerText(sheet, sheet.getValue(range.firstRow, c)));
			}
		}
		return new FieldNameIterator(names);
	}
}

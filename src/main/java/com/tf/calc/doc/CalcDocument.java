package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotCache;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The book the editor works on: the viewer's book with sheets that can be edited
 * ({@link CalcSheet}) and the pivot caches its pivot tables read.
 */
public class CalcDocument extends Workbook2 {

	public final List<PivotCache> pivotCaches = new ArrayList<PivotCache>();

	/**
	 * The index of the first sheet the sheet list shows: hiding that sheet moves it on to the
	 * next shown one, showing a sheet before it moves it back.
	 */
	public int firstSheet;

	@Override
	protected SpreadsheetSheet createSheet(String _name) {
		return new CalcSheet(this, _name);
	}

	@Override
	public CalcSheet getSheet(int _index) {
		return (CalcSheet) super.getSheet(_index);
	}

	public final Workbook2 getWorkbook() {
		return this;
	}

	/**
	 * Adds the cache and returns its index.
	 */
	public final int addPivotCache(PivotCache _cache) {
		pivotCaches.add(_cache);
		return pivotCaches.size() - 1;
	}
}

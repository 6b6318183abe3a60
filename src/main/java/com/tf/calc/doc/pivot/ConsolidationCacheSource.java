/*
 * A cache source of type 4 that collects its range sources in order. It names its fields from a
 * fixed trio plus one numbered page field per page name list.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * Several ranges consolidated: the cache has the fields Row, Column and Value, and one page
 * field ("Page1" ...) per list of page item names; pageFieldIndexes gives, for each range, its
 * item in each page field.
 */
public class ConsolidationCacheSource extends PivotCacheSource {

	public final List<PivotRangeSource> rangeSources = new ArrayList<PivotRangeSource>();
	public String[][] pageFieldNames;
	public int[][] pageFieldIndexes;
	/** the number of entries of the consolidation table (BIFF SXTBL) */
	public int entryCount;

	public final void addRangeSource(PivotRangeSource _source) {
		rangeSources.add(_source);
	}

	@Override
	public byte getSourceType() {
		return 4;
	}

	@Override
	public FieldNameIterator getFieldNames() {
		List<String> names = new ArrayList<String>();
		names.add("Row");
		names.add("Column");
		names.add("Value");
		// With two page name lists the names are Row, Column, Value, Page1, Page2; with
		// pageFieldNames null only the first three are given.
		for (int i = 0; pageFieldNames != null && i < pageFieldNames.length; i++) {
			names.add("Page" + (i + 1));
		}
		return new FieldNameIterator(names);
	}
}

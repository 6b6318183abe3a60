/*
 * An external database source that carries connection strings and the saved size of its data, and
 * reports source type 2.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;

/**
 * An external source (a database query, BIFF SXEXT): its connection strings, and the size of the
 * data it gave; its fields come only from the cache as it was saved.
 */
public class PivotSourceInfo extends PivotCacheSource {

	public short flags;
	public String[] databaseStrings;
	public String[] serverStrings;
	public String[] passwordStrings;
	public String[] tableStrings;
	public String[] commandStrings;
	public int columnCount;
	public int rowCount;

	@Override
	public byte getSourceType() {
		return 2;
	}

	@Override
	public FieldNameIterator getFieldNames() {
		// A new empty iterator on every call, so the field names must come from the cache as it
		// was saved.
		return new FieldNameIterator(new ArrayList<String>());
	}
}

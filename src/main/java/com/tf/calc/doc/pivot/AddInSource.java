/*
 * A cache source of type 16 that yields no field names, so a cache read from it gets no fields.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;

/**
 * Another pivot table as source (BIFF SXVS 0x10): its fields come only from the cache as it was
 * saved.
 */
public class AddInSource extends PivotCacheSource {

	@Override
	public byte getSourceType() {
		return 16;
	}

	@Override
	public FieldNameIterator getFieldNames() {
		return new FieldNameIterator(new ArrayList<String>());
	}
}

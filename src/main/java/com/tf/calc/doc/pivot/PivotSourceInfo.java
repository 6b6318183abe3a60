package com.tf.calc.doc.pivot;

import java.util.ArrayList;

/**
 * An external source (a database query): its fields come only from the cache as it was saved.
 */
public class PivotSourceInfo extends PivotCacheSource {

	@Override
	public byte getSourceType() {
		return 2;
	}

	@Override
	public FieldNameIterator getFieldNames() {
		return new FieldNameIterator(new ArrayList<String>());
	}
}

/*
 * A scenario summary source: it reports source type 8 and no field names of its own.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;

/**
 * A scenario summary as source: its fields come only from the cache as it was saved.
 */
public class ScenarioCacheSource extends PivotCacheSource {

	@Override
	public byte getSourceType() {
		return 8;
	}

	@Override
	public FieldNameIterator getFieldNames() {
		return new FieldNameIterator(new ArrayList<String>());
	}
}

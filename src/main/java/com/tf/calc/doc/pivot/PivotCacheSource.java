/*
 * Base for cache sources, each of which reports its type code and current field names. The owning
 * document is kept in a protected field that subclasses can read once setDocument has been called.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcDocument;

/**
 * Where a pivot cache takes its data; the source types are BIFF's (SXVS): 1 a worksheet range,
 * 2 an external source, 4 a consolidation of ranges, 8 a scenario.
 */
public abstract class PivotCacheSource {

	protected CalcDocument document;

	public abstract byte getSourceType();

	public final void setDocument(CalcDocument _document) {
		document = _document;
	}

	/**
	 * The names of the fields the source gives now.
	 */
	public abstract FieldNameIterator getFieldNames();
}

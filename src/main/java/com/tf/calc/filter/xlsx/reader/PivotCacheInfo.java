/*
 * Immutable pair linking a cache definition's relationship id to its cacheId, set once at
 * construction.
 */
package com.tf.calc.filter.xlsx.reader;

/**
 * A pivot cache the workbook part lists: the relationship id of its definition part and the id
 * the book's pivot tables name it by.
 */
class PivotCacheInfo {

	final String rId;
	final int cacheId;

	PivotCacheInfo(String _rId, int _cacheId) {
		rId = _rId;
		cacheId = _cacheId;
	}
}

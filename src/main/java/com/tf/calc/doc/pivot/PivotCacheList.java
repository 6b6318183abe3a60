/*
 * Lists a book's caches by index and records, in a private set, which caches the tables read;
 * marking a cache twice keeps one entry.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The pivot caches of a book, by index (the cache id the tables name), and which of them a table
 * uses.
 */
public class PivotCacheList extends ArrayList<PivotCache> {

	private final Set<PivotCache> used = new HashSet<PivotCache>();

	public final PivotCache getPivotCache(int _index) {
		return get(_index);
	}

	/**
	 * Notes that a table reads the cache.
	 */
	public final void markUsed(PivotCache _cache) {
		used.add(_cache);
	}
}

/*
 * A mutable counter that PivotCache.applyUpdate fills with the number of records it read.
 */
package com.tf.calc.doc.pivot;

/**
 * A reading of a cache's source into its fields and records (PivotCache.applyUpdate); counts
 * the records it read.
 */
public class PivotCacheUpdate {

	public int recordCount;
}

/*
 * Records which ContextFeature values are in use; every read and write takes the object's own
 * lock, so threads may add and test at once.
 */
package com.tf.common.framework.context;

import java.util.EnumSet;

/** The features a session's documents use. */
public class FeatureSet {

	private final EnumSet<ContextFeature> features = EnumSet.noneOf(ContextFeature.class);

	public synchronized boolean has(ContextFeature feature) {
		return features.contains(feature);
	}

	public synchronized void add(ContextFeature feature) {
		features.add(feature);
	}
}

/*
 * Holds shared UnsupportedFeature constants; because features compare by code, each equals any
 * other feature made with the same code.
 */
package com.tf.common.framework.context;

/** The unsupported features the spreadsheet import reports by name. */
public final class ContextKeys {

	/** Scenarios of the what-if analysis. */
	public static final UnsupportedFeature UNSUPPORTED_SCENARIO = new UnsupportedFeature(3031);
	/** Data consolidation ranges of a pivot cache. */
	public static final UnsupportedFeature UNSUPPORTED_CONSOLIDATION = new UnsupportedFeature(3045);

	private ContextKeys() {
	}
}

/*
 * Takes an axis and the pixel length it spans, and rewrites the axis' majorUnit, minValue and
 * maxValue in place.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.AxisCtrl;

/**
 * Fits an axis' scale to the length it is drawn over.
 */
final class LayoutHelper {

	/** The least length a step of an axis takes, at scale 1. */
	private static final int MIN_STEP = 20;

	private LayoutHelper() {
	}

	/**
	 * Widens the axis' major unit (to the next of 1, 2, 5 times a power of ten) until each of its
	 * steps takes at least the least step length of the length it is drawn over, then rounds its
	 * bounds out to the unit.
	 */
	static void apply(AxisCtrl axis, boolean horizontal, int length) {
		double span = Math.abs(axis.maxValue - axis.minValue);
		// An axis with no span, no positive unit or no length is left untouched; the unit check
		// also keeps the loop below from dividing by zero.
		if (span == 0 || axis.majorUnit <= 0 || length <= 0) {
			return;
		}
		// Example: 200 pixels allow 200 / 20 = 10 steps; at least one step is allowed, however
		// short the length.
		int maxSteps = Math.max(1, length / MIN_STEP);
		while (span / axis.majorUnit > maxSteps) {
			axis.majorUnit = AxisCtrl.nextUnit(axis.majorUnit);
		}
		// Example: bounds of 3 and 97 with a unit of 10 round out to 0 and 100, and a minimum of
		// -3 rounds down to -10.
		axis.minValue = Math.floor(axis.minValue / axis.majorUnit) * axis.majorUnit;
		axis.maxValue = Math.ceil(axis.maxValue / axis.majorUnit) * axis.majorUnit;
	}
}

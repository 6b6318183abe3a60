/*
 * A back-only listener for the depth whose id the builder's table holds at slot 177.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the chart options depth on its back button.
 */
final class ChartOptionListener extends DepthBackListener {

	ChartOptionListener(CalcSpopupMenuBuilder builder) {
		super(builder, 177);
	}
}

/*
 * A back-only listener for the depth whose id the builder's table holds at slot 185.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the chart axes options depth on its back button.
 */
final class ChartAxesOptionListener extends DepthBackListener {

	ChartAxesOptionListener(CalcSpopupMenuBuilder builder) {
		super(builder, 185);
	}
}

/*
 * A back-only listener for the depth whose id the builder's table holds at slot 174.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the chart type depth on its back button.
 */
final class ChartTypeListener extends DepthBackListener {

	ChartTypeListener(CalcSpopupMenuBuilder builder) {
		super(builder, 174);
	}
}

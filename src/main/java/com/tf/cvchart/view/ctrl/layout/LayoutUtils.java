/*
 * A static helper that is never instantiated; it reads the plot rectangle from the chart control
 * on each call, so the result follows that control's latest layout.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.PlotAreaControl;
import java.awt.Rectangle;

/**
 * Geometry of a plot area the layouts share.
 */
final class LayoutUtils {

	private LayoutUtils() {
	}

	/**
	 * The rectangle the series of the chart are plotted in, in the plot area's space.
	 */
	static Rectangle getPlotRect(PlotAreaControl parent) {
		return parent.getChart().getPlotRect();
	}
}

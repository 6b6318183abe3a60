package com.tf.cvchart.view.ctrl.layout;

/**
 * Places the series of a plot area; the plot layout keeps one beside its label layout.
 */
final class SeriesLayout extends LayoutBase {

	SeriesLayout(LayoutHost host) {
		super(host);
	}
}

/*
 * Drives a chart's layout through three helpers built with this object as their host, so all of
 * them take their scale from the drawer, read afresh on each call; layout runs their steps in a
 * fixed order.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.PlotAreaControl;

/**
 * Lays out a chart in its plot area control: sizes its title, axis titles and legend, places
 * the plot (where it was placed by hand, or in the room the others leave) and its series, then
 * the titles around it, the legend on its side and the data table under it.
 */
public class ChartLayout implements LayoutHost {
	private final PlotAreaControl plotArea;
	private final ChartItemLayout legendLayout;
	private final PlotLayout plotLayout;
	private final DataLabelLayout labelLayout;

	public ChartLayout(PlotAreaControl plotArea) {
		this.plotArea = plotArea;
		legendLayout = new ChartItemLayout(this);
		plotLayout = new PlotLayout(this);
		labelLayout = new DataLabelLayout(this);
	}

	/**
	 * The scale the chart is drawn at.
	 */
	@Override
	public float getScale() {
		return plotArea.getContext().getDrawer().scale;
	}

	/**
	 * The order matters: the title, series-label, legend and label-sizing steps run before the
	 * plot step, which branches on isManualLayout. The series are laid out only after the plot
	 * step, and the positioning steps come last.
	 */
	public void layout() {
		labelLayout.placeTitle(plotArea);
		labelLayout.placeSeriesLabels(plotArea);
		legendLayout.layoutDataPoints(plotArea);
		plotLayout.labelLayout.layoutDataPoints(plotArea);
		if (plotArea.getChart().isManualLayout()) {
			plotLayout.layoutAxes(plotArea);
		} else {
			plotLayout.layoutElements(plotArea);
		}
		plotLayout.seriesLayout.layout(plotArea);
		labelLayout.placeLabels(plotArea);
		legendLayout.positionElement(plotArea);
		plotLayout.labelLayout.positionElement(plotArea);
	}
}

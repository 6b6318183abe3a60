package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import java.awt.Rectangle;

/**
 * Provides functionallity to get different areas of plot area for layout of views.
 */

public final class LayoutAreas {

	/**
	 * Each getter reuses one shared static instance and returns it. A later call overwrites the
	 * result of an earlier one. Synchronization covers only the filling, not the caller's later
	 * use of the object.
	 */
	static private Rectangle SERIES_LAYOUT_AREA = new Rectangle();
	static private Rectangle PLOT_AREA = new Rectangle();
	static private Rectangle FULL_AREA = new Rectangle();
	static private Rectangle LABEL_AREA = new Rectangle();

	static private Rectangle spareArea = new Rectangle();

	private static int getPadding(PlotAreaControl cvPlotArea) {
		// The padding is 15 scaled by zoom. A zoom of 2 gives 30, and a fractional result is
		// truncated.
		return (int) (cvPlotArea.getContext().getDrawer().scale * 15);
	}

	/**
	 * Returns the space available for laying out the different components of a legend entry. However
	 * both the preferred and maximum sizes have to be checked after element has been actually
	 * layouted.
	 * 
	 * @param cvPlotArea
	 * @param cvSeries
	 * @return space allowed for element to be layout
	 */
	public synchronized static Rectangle getSeriesArea(PlotAreaControl cvPlotArea, DataSeriesCtrl cvSeries) {

		Rectangle clientArea = cvPlotArea.getClientRect();
		// The client rect is copied first, and then only width and height are overwritten.
		SERIES_LAYOUT_AREA.setBounds(clientArea);

		byte Marker = cvSeries.getMarkerType();

		if (ChartItemLayout.isTextWrapped(cvSeries)) {
			// With client width = 1000 and padding 15, width becomes 900 - 30 = 870.
			SERIES_LAYOUT_AREA.width = (int) ((clientArea.width * 0.90) - (2 * getPadding(cvPlotArea)));
			SERIES_LAYOUT_AREA.height = (int) ((clientArea.height * 0.50f) - (getPadding(cvPlotArea)));
		} else {
			if (Marker == 1) {
				SERIES_LAYOUT_AREA.width = (int) (clientArea.width * 0.33333333333333331f);
				SERIES_LAYOUT_AREA.height = (int) ((clientArea.height * 0.50f) - (getPadding(cvPlotArea)));
			} else {
				SERIES_LAYOUT_AREA.width = (int) (clientArea.width * 0.33333333333333331f);
				SERIES_LAYOUT_AREA.height = clientArea.height - (2 * getPadding(cvPlotArea));
			}
		}
		return SERIES_LAYOUT_AREA;
	}

	/**
	 * Returns the space available for laying out the different components of a Chart. However both
	 * the preferred and maximum sizes have to be checked after element has been actually layouted.
	 * 
	 * @param cvPlotArea
	 * @return space allowed for element to be layout
	 */

	public synchronized static Rectangle getPlotArea(PlotAreaControl cvPlotArea) {

		// Only width and height are set. Any other fields keep whatever an earlier caller left in this
		// shared instance.
		PLOT_AREA.width = cvPlotArea.width - (2 * getPadding(cvPlotArea));
		PLOT_AREA.height = (int) ((cvPlotArea.height * 0.50f) - getPadding(cvPlotArea));

		return PLOT_AREA;
	}

	public synchronized static Rectangle getLabelArea(PlotAreaControl cvPlotArea, AxisCtrl cvAxis) {

		// Label position 1 gets a quarter of the width and two thirds of the height. Every other
		// position gets the reverse. Padding is subtracted twice, so small plots can yield
		// negative sizes.
		if (cvAxis.position == 1) {

			LABEL_AREA.width = (cvPlotArea.width / 4) - (2 * getPadding(cvPlotArea));
			LABEL_AREA.height = (int) ((cvPlotArea.height * 0.66666666666666666667f) - (2 * getPadding(cvPlotArea)));
		} else {
			LABEL_AREA.width = (int) ((cvPlotArea.width * 0.66666666666666666667f) - (2 * getPadding(cvPlotArea)));
			LABEL_AREA.height = (cvPlotArea.height / 4) - (2 * getPadding(cvPlotArea));
		}

		return LABEL_AREA;
	}

	public synchronized static Rectangle getFullArea(PlotAreaControl cvPlotArea) {

		FULL_AREA.width = cvPlotArea.width;
		// Height is halved and truncated, so an odd height of 301 gives 150.
		FULL_AREA.height = (int) ((cvPlotArea.height * 0.500f));

		return FULL_AREA;
	}
}

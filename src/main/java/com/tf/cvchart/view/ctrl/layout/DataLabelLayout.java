/*
 * Sizes and positions the chart title and the per-axis labels of every series group in a plot
 * area. placeTitle and placeSeriesLabels measure each label and fit its bounds into a rectangle
 * from LayoutAreas. placeLabels then positions those labels, and placeAxisLabel reads the width
 * and height stored by sizing, so sizing has to run first. Stacked groups place a label by
 * projecting a point on the 3D coordinate system and shifting it with trigonometric factors from
 * the view mode. Other groups place it on a side of the group's client area.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.ComplexChartCtrl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesList;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.cvchart.view.ctrl.chart3d.Chart3DDesign;
import com.tf.cvchart.view.ctrl.coordinates.CoordinatePoint;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateSystem;
import com.tf.spreadsheet.doc.format.CellFont;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Series/Value label: data label, value label, text label
 */
public final class DataLabelLayout extends LayoutBase {

	public DataLabelLayout(ChartLayout chartLayout) {
		super(chartLayout);
	}

	/**
	 * The title is centred horizontally at a fixed scaled top offset. Each group then gets up to
	 * three axis labels, at indices 0, 1 and 2, each placed at its axis's own position value
	 * rather than at the index.
	 */
	public final void placeLabels(PlotAreaControl cvPlotArea) {
		TextLabelCtrl title = cvPlotArea.getTitle();
		if (title != null) { //if user set text for chart text label
			if (isLabelVisible(title) == false) {
				hideLabel(title);
			} else {
				// Example: with a plot area 400 wide and a title 100 wide, x is (400 - 100) / 2 =
				// 150.
				title.setLocation((cvPlotArea.width - title.width) / 2, scale(12.0, true) + 1);
			}
		}
		SeriesList sl = cvPlotArea.getChart().getGroups();
		int seriesCount = sl.getChildCount();
		// delta is the legend height. It is used only in the flat layout, to push a label at
		// position 1 down past the legend.
		int delta = (cvPlotArea.getChart().hasLegend()) ? cvPlotArea.getChart().getLegend().height : 0;
		for (int i = 0; i < seriesCount; i++) {
			SeriesGroupCtrl s = (SeriesGroupCtrl) sl.getChild(i);
			boolean stacked = s.isStacked();
			ChartSeries series = s.getSeries();
			if (series.defaultFormat != null) {
				// delta is never recomputed inside the loop, so once a group's default format
				// reports isDefault, every later group also gets delta 0.
				if (series.defaultFormat.isDefault()) {
					delta = 0;
				}
			}

			if (hasLabel(s, (byte) 0)) {
				placeAxisLabel(s.getAxis((byte) 0), s.getAxisLabel((byte) 0), s.getAxis((byte) 0).position, delta, stacked);
			}
			if (hasLabel(s, (byte) 1)) {
				placeAxisLabel(s.getAxis((byte) 1), s.getAxisLabel((byte) 1), s.getAxis((byte) 1).position, delta, stacked);
			}
			if (hasLabel(s, (byte) 2)) {
				placeAxisLabel(s.getAxis((byte) 2), s.getAxisLabel((byte) 2), s.getAxis((byte) 2).position, delta, stacked);
			}
		}
	}

	/**
	 * The title is fitted into the shared plot-area rectangle, which is scaled from the plot area
	 * size minus padding.
	 */
	void placeTitle(PlotAreaControl cvPlotArea) {
		if (cvPlotArea.getTitle() != null) {
			sizeLabel(cvPlotArea.getTitle(), LayoutAreas.getPlotArea(cvPlotArea));
		}
	}

	/**
	 * Places the labels for all value and category axes in the cvPlotArea
	 * 
	 * @param cvPlotArea plot area to place the labels
	 */
	void placeSeriesLabels(PlotAreaControl cvPlotArea) {
		SeriesList sl = cvPlotArea.getChart().getGroups();
		int seriesCount = sl.getChildCount();

		for (int i = 0; i < seriesCount; i++) {
			SeriesGroupCtrl s = (SeriesGroupCtrl) sl.getChild(i);
			// The group's label set is updated before any of its labels is measured.
			s.getLabelSet().update();

			if (hasLabel(s, (byte) 0)) {
				// getLabelArea gives a label on an axis at position 1 a narrow, tall area, and any
				// other position a wide, short one.
				sizeLabel(s.getAxisLabel((byte) 0), LayoutAreas.getLabelArea(cvPlotArea, s.getAxis((byte) 0)));

			}
			if (hasLabel(s, (byte) 1)) {
				sizeLabel(s.getAxisLabel((byte) 1), LayoutAreas.getLabelArea(cvPlotArea, s.getAxis((byte) 1)));
			}
			if (hasLabel(s, (byte) 2)) {
				sizeLabel(s.getAxisLabel((byte) 2), LayoutAreas.getLabelArea(cvPlotArea, s.getAxis((byte) 2)));

			}
		}
	}

	/** Return true, if there is any kind of label to the specified position. */
	private static boolean hasLabel(SeriesGroupCtrl s, byte position) {
		// True only when both the axis and its label exist at that index, so callers can
		// dereference both without further checks.
		return s.getAxis(position) != null && s.getAxisLabel(position) != null && s.getAxisLabel(position) != null;
	}

	private void sizeLabel(TextLabelCtrl labelCtrl, Rectangle availableSpace) {
		ChartContext cc = labelCtrl.getContext();
		// The box comes from the label's text at its font, then grows by a scaled margin on each
		// side. Example: measured 80x20 with margin 3 becomes 86x26.
		Rectangle bb = measureLabel(labelCtrl, labelCtrl.getFontSize(), labelCtrl.getText());
		int margin = scale(3.0);
		bb.width += margin * 2;
		bb.height += margin * 2;
		
		// superscript fonts get the drawer's extra height added
		AbstractDrawer drawer = cc.getDrawer();
		// The value from getFontSize serves as the key into the context's font table. The cast
		// assumes the entry is a CellFont.
		CellFont cf= (CellFont) cc.getFontTable().getItem(labelCtrl.getFontSize());
		float essentialDistanceBetweenLabelAndShapeSpecificLabel= 0;
		// For superscript fonts, only the height dimension grows, by the font ascent.
		if(cf.isSuperscript())
			essentialDistanceBetweenLabelAndShapeSpecificLabel= drawer.getAscent(labelCtrl.getFontSize());
		// The float ascent is added through a compound assignment, so the fraction is dropped.
		bb.height += essentialDistanceBetweenLabelAndShapeSpecificLabel;

		// fitInto adjusts the measured box against the available space before it becomes the
		// label's bounds.
		fitInto(bb, availableSpace);
		labelCtrl.setBounds(bb);
	}

	/**
	 * Places an axis label: in stacked (3D) layout relative to the projected axis, otherwise
	 * around the client area of the axis group.
	 */
	private void placeAxisLabel(AxisCtrl axis, TextLabelCtrl labelCtrl, byte axisPosition, int delta, boolean stacked) {
		// The label's parent must be a SeriesGroupCtrl. In the stacked branch, that group's
		// grandparent must be a ComplexChartCtrl.
		SeriesGroupCtrl s = (SeriesGroupCtrl) labelCtrl.parent;
		if (isLabelVisible(labelCtrl)) {
			if (stacked) {
				ComplexChartCtrl cl = (ComplexChartCtrl) s.parent.parent;
				CoordinateSystem coords = s.coordinates;
				Chart3DDesign design = coords.design;
				// z is the middle of this axis's range, for example min 0 and span 10 give 5, so
				// the base point sits halfway along the labelled axis.
				double z = axis.minValue + axis.getSpan() / 2.0;
				boolean hasDepth = axis.getDepth().hasDepth();
				int gap = scale(15.0);

				CoordinatePoint coordsPosBase;
				// The axis type decides which slot of toPoint takes the midpoint z. The other two
				// slots take bounds of the remaining axes, chosen with the design's reversal
				// flags.
				if (axis.getAxisType() == 0) {
					AxisCtrl ab = s.getAxis((byte) 2);
					AxisCtrl wb = s.getAxis((byte) 1);
					double xC = getAxisBound(ab, coords.design.isZReversed());
					double yC = wb.isReversed() ? wb.maxValue : wb.minValue;
					// For a logarithmic axis the bound is raised as a power of ten, so 2 becomes
					// 100, before it goes to toPoint.
					if (wb.isLogarithmic()) {
						yC = Math.pow(10, yC);
					}
					coordsPosBase = coords.toPoint(z, xC, yC, false, false);
				} else if (axis.getAxisType() == 1) {
					AxisCtrl ab = s.getAxis((byte) 0);
					AxisCtrl wb = s.getAxis((byte) 2);
					boolean[] reverse = coords.design.getReversedAxes();
					double xC = getAxisBound(ab, reverse[0]);
					double yC = getAxisBound(wb, reverse[1]);
					coordsPosBase = coords.toPoint(xC, yC, z, false, false);
				} else {
					AxisCtrl ab = s.getAxis((byte) 0);
					AxisCtrl wb = s.getAxis((byte) 1);
					double xC = getAxisBound(ab, coords.design.isXReversed());
					double yC = wb.isReversed() ? wb.maxValue : wb.minValue;
					if (wb.isLogarithmic()) {
						yC = Math.pow(10, yC);
					}
					coordsPosBase = coords.toPoint(xC, z, yC, false, false);
				}
				
				int marginX = 0;
				int marginY = 0;
				// Depth offsets shift the label only when the axis has depth; otherwise both
				// margins stay 0.
				if (hasDepth) {
					marginY = axis.getDepth().getDepthY();
					marginX = axis.getDepth().getDepthX();
				}

				Point2D pos = coords.toScreen(coordsPosBase);

				double x = pos.getX();
				double y = pos.getY();
				int distanceFromGraphic = gap;
				int labelWidth = labelCtrl.width;
				int labelHeight = labelCtrl.height;

				// Positions 0 and 2 use the rotation angle, while 1, 3 and 4 use the elevation.
				// View modes outside 10 to 17 leave each factor at its initial value.
				switch (axis.position) {
					case 0 :
					case 2 :
						double factorY = 0;
						int angleY = design.projection.viewMode;
						switch (angleY) {
							case 10 :
							case 12 :
							case 14 :
							case 16 :
							{
								// Example: at rotation 0 the cosine is 1, so even view modes shift
								// the label left by the full depth X and odd modes shift it right
								// by it.
								factorY = -Math.abs(Math.cos(design.projection.rotation));
								break;
							}
							case 11 :
							case 13 :
							case 15 :
							case 17 :
							{
								factorY = Math.abs(Math.cos(design.projection.rotation));
								break;
							}
						}
						double factorXY = Math.abs(Math.sin(design.projection.rotation));
						double factorX = 0.0;
						angleY = design.projection.viewMode;
						switch (angleY) {
							case 10 :
							case 12 :
							case 14 :
							case 16 :
							{
								// At rotation 0, even modes give -1, which moves the label a full
								// width plus gap to the left of the point. Odd modes give 0, so
								// the label starts at the point.
								factorX = -1 + Math.abs(Math.sin(design.projection.rotation) * 0.33);
								break;
							}
							case 11 :
							case 13 :
							case 15 :
							case 17 :
							{
								factorX = Math.abs(0.33 * Math.sin(design.projection.rotation));
								break;
							}
						}
						// This raises the label by up to half its height, the full half at
						// rotation 0.
						double factorHeight = -Math.abs(Math.cos(design.projection.rotation) * 0.5);
						x = factorY * marginX + (factorX * (labelWidth + distanceFromGraphic) + x);

						y = factorXY * marginY + (labelHeight * factorHeight + y);

						break;
					case 1 :
					case 3 :
						factorY = 0;
						int angleX = design.projection.viewMode;
						switch (angleX) {
							case 10 :
							case 11 :
							case 14 :
							case 15 :
							{
								factorY = -Math.abs(Math.sin(design.projection.elevation));
								break;
							}
							case 12 :
							case 13 :
							case 16 :
							case 17 :
							{
								factorY = Math.abs(Math.sin(design.projection.elevation));
								break;
							}
						}
						factorXY = Math.abs(Math.cos(design.projection.elevation));
						factorX = 0.5;
						angleX = design.projection.viewMode;
						switch (angleX) {
							case 10 :
							case 11 :
							case 14 :
							case 15 :
							{
								// Example: at elevation 0 both branches give -0.5, centring the
								// label horizontally on the projected point.
								factorX = -0.5 - Math.abs(Math.sin(design.projection.elevation));
								break;
							}
							case 12 :
							case 13 :
							case 16 :
							case 17 :
							{
								factorX = -0.5 + Math.abs(Math.sin(design.projection.elevation));
								break;
							}
						}
						x = factorY * marginX + (factorX * (labelWidth + distanceFromGraphic) + x);
						// For a perspective, primary, non-opposite axis with a legend, y only
						// drops by the legend height, and the depth and gap are skipped.
						if (cl.hasLegend() && design.isPerspective() && !axis.isSecondary() && !axis.isOpposite()) {
							y += cl.getLegend().height;
						} else {
							y = factorXY * marginY + y + distanceFromGraphic;
						}
						break;
					case 4 :

						factorY = 0;
						angleX = design.projection.viewMode;
						switch (angleX) {
							case 10 :
							case 11 :
							case 14 :
							case 15 :
							{
								factorY = 0;
								break;
							}
							case 12 :
							case 13 :
							case 16 :
							case 17 :
							{
								// Even-numbered pairs of modes shift the label left by between
								// half and a full width plus gap, depending on the elevation
								// cosine.
								factorY = -0.5 - Math.abs(Math.cos(design.projection.elevation)) * 0.5;
								break;
							}
						}
						factorHeight = -Math.abs(Math.cos(design.projection.elevation) * 0.33);
						factorXY = Math.abs(Math.sin(design.projection.elevation));
						factorX = Math.abs(Math.cos(design.projection.elevation));
						angleX = design.projection.viewMode;
						switch (angleX) {
							case 12 :
							case 13 :
							case 16 :
							case 17 :
							{
								// For these modes the depth X offset is applied leftward instead
								// of rightward.
								factorX = -factorX;
								break;
							}
						}
						x = factorX * marginX + (factorY * (labelWidth + distanceFromGraphic) + x);
						y = factorXY * marginY + (factorHeight * labelHeight + y);
						break;
				}
			
				ChartContext context = s.getContext();
				// The group's absolute offset turns the local x and y into plot-area coordinates
				// for the bounds checks below.
				int graphicOffsetX = labelCtrl.parent.getAbsoluteX();
				int graphicOffsetY = labelCtrl.parent.getAbsoluteY();
				ChartControl plotAreaCtrl = context.getPlotArea();
				int plotAreaOffsetX = plotAreaCtrl.width;
				int plotAreaOffsetY = plotAreaCtrl.height;
				int offset = scale(5.0);
				
				//here we make sure that the data labels are inside the plot area.
				//The offset variable is used to provide a margin of 5 pixels around the plot area 
				if (graphicOffsetX + x + labelWidth >= plotAreaOffsetX - offset) {
					x -= Math.abs(graphicOffsetX + x + labelWidth - (plotAreaOffsetX - offset));
				}
				// This check fires when the bottom reaches the full plot height, but the shift
				// leaves the bottom an offset above that height.
				if (graphicOffsetY + y + labelHeight >= plotAreaOffsetY) {
					y -= Math.abs(graphicOffsetY + y + labelHeight - (plotAreaOffsetY - offset));
				}

				// A label starting at or beyond the left or top edge is pushed in by a scaled 5.
				// Example: group at 10 and x -30 give -20, so x becomes -30 + 20 + 5 = -5. The
				// double is truncated to int.
				labelCtrl.setLocation((int) ((graphicOffsetX + x <= 0) ? (x + (Math.abs(graphicOffsetX + x) + scale(5.0))) : x), (int) ((graphicOffsetY + y <= 0) ? (y + (Math.abs(graphicOffsetY + y) + scale(5.0))) : y));
			} else { // !stacked
				ChartControl clientArea = s.getClientControl();
				int clientAreaX = clientArea.x;
				int clientAreaY = clientArea.y;
				int clientAreaW = clientArea.width;
				int clientAreaH = clientArea.height;
				int centerX = clientAreaW / 2 + clientAreaX;
				int centerY = clientAreaH / 2 + clientAreaY;

				int labelWidth = labelCtrl.width;
				int labelHeight = labelCtrl.height;
				// These are the label's top-left corner when centred on the client area, used by
				// the side placements.
				final int tmpCenterX = centerX - labelWidth / 2;
				final int tmpCenterY = centerY - labelHeight / 2;

				// A rotated group whose label at this position has label type 1 always places it
				// on the left.
				if (s.isRotated() && s.getLabelSet().get(axisPosition).labelType == 1) {
					axisPosition = 0;
				} else if (s.getGroupIndex() == 1 && ((SeriesList) s.parent).getGroup(0).getLabelSet().get(axisPosition) != null) {
					// the first group already uses this side, so move to the opposite one
					switch (axisPosition) {
						case 0 :
							axisPosition = 2;
							break;
						case 1 :
							axisPosition = 3;
							break;
						case 2 :
							axisPosition = 0;
							break;
						case 3 :
							axisPosition = 1;
							break;
					}
				}
				// Position 3 puts the label above the group, 1 below it (plus delta), 0 to the
				// left, and 2 and 4 to the right, each centred along that side.
				switch (axisPosition) {
					case 3 :
						labelCtrl.setLocation(tmpCenterX, -scale(0.0) - labelHeight);
						break;
					case 1 :

						labelCtrl.setLocation(tmpCenterX, s.height + scale(0.0) + delta);
						break;
					case 0 :
						if(s.isRotated()){
							// A rotated group's left label sits left of the client area, with its
							// vertical centre on the client area's bottom edge.
							labelCtrl.setLocation(-scale(0.0) - labelWidth + clientAreaX, clientAreaH - labelHeight/2 + clientAreaY);
						}else{
							labelCtrl.setLocation(-scale(0.0) - labelWidth, tmpCenterY);
						}
						break;
					case 2 :
						labelCtrl.setLocation(s.width + scale(0.0), tmpCenterY);
						break;
					case 4 :
						labelCtrl.setLocation(s.width + scale(0.0), tmpCenterY);
						break;
				}
			}
		} else {
			// Invisible labels are hidden rather than positioned.
			hideLabel(labelCtrl);
		}
	}

	/** Returns the axis bound selected by max; a missing axis gives 9999 or -9999. */
	private static double getAxisBound(AxisCtrl axis, boolean max) {
		// The bound is maxValue when exactly one of reversed and max is true. Example: a reversed
		// axis with max true returns minValue.
		return axis == null ? (max ? 9999 : -9999) : (axis.isReversed() ^ max ? axis.maxValue : axis.minValue);
	}
}

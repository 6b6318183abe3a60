/*
 * Sizes and places the axis label grid of a chart and fills in its row text. layoutDataPoints
 * measures the legend control and sets the grid's first size. positionElement reads that height,
 * so it must run afterwards. It widens the grid to the first group's series line and places it
 * either at the front corner of a 3D chart or along the bottom of the chart. It then builds the
 * header strip, the value area and the cell rectangles, and formats every value into labels, with
 * a flag for each label that is wider than its cell.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.GridControl;
import com.tf.cvchart.view.ctrl.ComplexChartCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesLineCtrl;
import com.tf.cvchart.view.ctrl.chart3d.Chart3DInfo;
import java.awt.Rectangle;

/**
 * Axis Label영역을 위치시키는 클래스
 */
public final class AxisLabelLayout extends ChartItemLayout {

	/**
	 * 생성자. 
	 * @param host 호스트. 보통 PlotTree를 가지고 있는  Object
	 */
	public AxisLabelLayout(LayoutHost host) {
		super(host);
	}
	/**
	 * Position Rect를 구성하여 다른 객체들과 겹치지 않게 조정한다.
	 * @param parent 차트 컨트롤러
	 */
	@Override
	public final void layoutDataPoints(PlotAreaControl parent) {
		ComplexChartCtrl state = parent.getChart();
		GridControl label = state.getAxisLabel();
		// Nothing is measured when there is no axis label or it is hidden; positionElement uses
		// the same guard.
		if (label!=null && state.isAxisLabelVisible()) {
			measureSize(label.getLegendControl(), true);

			int offsetY;
			// Height is the legend control's height plus one header row, which is the first point
			// child's height, capped at the plot rectangle height; for example 40 + 15 = 55 with a
			// plot height of 50 gives 50.
			offsetY = Math.min(label.getLegendControl().height+
					label.getLegendControl().getPoint().getChild(0).height, 
					LayoutUtils.getPlotRect(parent).height);
			
			label.setSize(state.width, offsetY);
		}
	}
	/**
	 * Axis Label 영역과 각 카테고리 라벨의 위치, 문자열을 계산한다.
	 * @param parent 차트 컨트롤러
	 */
	@Override
	public final void positionElement(PlotAreaControl parent) {
		ComplexChartCtrl state = parent.getChart();
		GridControl label = state.getAxisLabel();
		if (label != null && state.isAxisLabelVisible()) {
			layoutItems(label.getLegendControl());
			// Width becomes the first series group's series line width plus the legend column
			// width, while the height from layoutDataPoints is kept; at least one group must
			// exist.
			label.setSize(((SeriesGroupCtrl)state.getGroups().getChild(0)).getSeriesLine().width+label.getLegendControl().width, label.height);
			
			
			ComplexChartCtrl parent_ = (ComplexChartCtrl)label.parent;
			SeriesGroupCtrl seriesByGroupIdx = (SeriesGroupCtrl)parent_.getGroups().getChild(0);
			SeriesLineCtrl checkSeriesLineCtrl = seriesByGroupIdx.getSeriesLine();
			

			if (seriesByGroupIdx.is3D()) {
				Chart3DInfo chart3DInfo = seriesByGroupIdx.view3D.info;
				boolean changedDirectBuildin = seriesByGroupIdx.getAxis((byte) 0).isReversed();
				
				// The label goes to the 3D front axis corner only for an automatic layout with a
				// right-angled 3D view and an x axis (index 0) that is not reversed; otherwise it
				// sits at the bottom-left of the chart.
				if (!parent_.isManualLayout() && chart3DInfo.isRightAngled() && !changedDirectBuildin) {
					AxisCtrl xAxis = seriesByGroupIdx.getAxis((byte) 0);
	    			AxisCtrl yAxis = seriesByGroupIdx.getAxis((byte) 1);
					
					// Uses the smaller x of the x-axis endpoints and the larger y of the y-axis
					// endpoints, then shifts left by the legend width so the value cells start at
					// the axis front.
					int frontX = (int) Math.min(xAxis.getAxisLine().getP1().getX(),xAxis.getAxisLine().getP2().getX());
	    			int frontYS = (int) Math.max(yAxis.getAxisLine().getP1().getY(),yAxis.getAxisLine().getP2().getY());
	    			label.setLocation(frontX-label.getLegendControl().getBounds().width,frontYS);
				} else {
					int labelX = 0;
					int labelY = parent_.height - label.height;
					label.setLocation(labelX, labelY);
				}
				
			} else {
				// Series line x relative to the chart, minus the legend column, so the cells line
				// up under the series line; the result is clamped at 0.
				int labelX = (checkSeriesLineCtrl.getAbsoluteX()+checkSeriesLineCtrl.offsetX
						-(parent_.getAbsoluteX()+parent_.offsetX))-label.getLegendControl().width;
				int labelY = parent_.height-label.height;
				label.setLocation(Math.max(labelX, 0), labelY);
			}
			DataSeriesCtrl dataCtrl = label.getLegendControl();
			// The legend column starts below one header row.
			dataCtrl.setLocation(0, dataCtrl.getPoint().getChild(0).height);
			Rectangle iRect = dataCtrl.getBounds();
			label.plotBounds.setBounds(iRect);
			label.plotBounds.setLocation(iRect.x+label.offsetX, iRect.y+label.offsetY);
			DataSeriesCtrl dsc = label.getLegendControl();
			ComplexChartCtrl checkChartCtrl = (ComplexChartCtrl)label.parent;
			SeriesGroupCtrl seriesGroupCtrl = (SeriesGroupCtrl)checkChartCtrl.getGroups().getChild(0);
			// The area rectangle is the header strip, one row tall; the 3D test below repeats the
			// placement condition so area and location agree.
			label.area.height = dsc.getPoint().getChild(0).height;
			if (seriesGroupCtrl.is3D()) {
				Chart3DInfo chart3DInfo = seriesGroupCtrl.view3D.info;
				boolean changedDirectBuildin = seriesGroupCtrl.getAxis((byte) 0).isReversed();
				if (!checkChartCtrl.isManualLayout() && chart3DInfo.isRightAngled() && !changedDirectBuildin) {
					AxisCtrl xAxis = seriesGroupCtrl.getAxis((byte) 0);
					AxisCtrl yAxis = seriesGroupCtrl.getAxis((byte) 1);
					label.area.width = (int) Math.abs(xAxis.getAxisLine().getP1().getX()-xAxis.getAxisLine().getP2().getX());
					label.area.x = (int) Math.min(xAxis.getAxisLine().getP1().getX(),xAxis.getAxisLine().getP2().getX());
					label.area.y = (int) Math.max(yAxis.getAxisLine().getP1().getY(),yAxis.getAxisLine().getP2().getY());
				} else {
					// The legend column is excluded from the width, and the strip sits one row
					// above the legend top.
					label.area.width = seriesGroupCtrl.getSeriesLine().width - dsc.width;
					label.area.x = label.offsetX + label.getLegendControl().getBounds().x + label.getLegendControl().getBounds().width;
					label.area.y = label.offsetY + label.getLegendControl().getBounds().y - label.area.height;
				}
			} else {
				label.area.width = seriesGroupCtrl.getSeriesLine().width;
				label.area.x = label.offsetX + label.getLegendControl().getBounds().x + label.getLegendControl().getBounds().width;
				label.area.y = label.offsetY + label.getLegendControl().getBounds().y - label.area.height;
				
			}
			
			// The value grid lies directly under the header strip and takes the label height minus
			// that header row.
			label.origin.x = label.area.x;
			label.origin.y = label.area.y + label.area.height;
			
			label.origin.width = label.area.width;
			label.origin.height = label.height - label.getLegendControl().getPoint().getChild(0).height;
			
			int portion  = seriesGroupCtrl.getCount(false);
			
			// Cell width is the value width divided by the category count and rounded, e.g. 300 /
			// 4 = 75.
			label.cell.width = Math.round((float)label.origin.width/portion);
			label.cell.height = label.getLegendControl().getPoint().getChild(0).height;
			
			label.renderer.fontId = label.getLegendControl().getColorIndex();

			label.headers = label.getContext().getLabels(0, true);
			// A reversed axis copies the headers into a new array in reverse order, e.g. [A, B, C]
			// becomes [C, B, A].
			if (label.headers != null && label.isReversed()) {
				
				String[] tmpLabels = new String[label.headers.length];
				
				for (int i = 0, len = label.headers.length; i < len; i++) {
					tmpLabels[len-1-i] = label.headers[i];
				}
				
				label.headers = tmpLabels;
			}
			
			ChartContext chartContext = label.getContext();
			int maxValueCount = chartContext.getChart().getItemCount();
			
			// One row per chart item; a row stays null when getValues returns null for it.
			label.labels = new String[maxValueCount][];
			label.flags = new boolean[ maxValueCount][];
			boolean reversed = label.isReversed();
			
			AbstractDrawer areaDrawer = chartContext.getDrawer();
			short fontID = label.getLegendControl().getColorIndex();
			for (int k = 0; k < label.labels.length; k++) {

				Double[] axisValues = chartContext.getValues(k);
				if (axisValues != null) {
					label.labels[k] = new String[axisValues.length];
					label.flags[k] = new boolean[axisValues.length];
					
					int len = label.labels[k].length;
					if (reversed) {
						// Reversed rows are filled from the end, so the value at j lands in slot
						// len-1-j, while label.cell.x still uses j.
						for (int j = len - 1; j >= 0; j--) {
							
							label.cell.x = label.origin.x + label.cell.width * j;
							
							int count = 0;
							// Each value gets its own format index from its row and column; a null
							// value becomes an empty string.
							count = GridControl.getFormatIndex(chartContext, k, j);
							
							if (axisValues[j] != null) {
								label.labels[k][len-1-j] =
									GridControl.formatValue(chartContext, count, axisValues[j].doubleValue());
							} else {
								label.labels[k][len-1-j] = "";
							}
							label.flags[k][len-1-j] = areaDrawer.getWidth(fontID, label.labels[k][len-1-j]) > label.cell.width;
						}
					} else {
						for (int j = 0; j < len; j++) {
							
							label.cell.x = label.origin.x + label.cell.width * j;
							
							int count = 0;
							count = GridControl.getFormatIndex(chartContext, k, j);
							
							if (axisValues[j] != null) {
								label.labels[k][j] =
									GridControl.formatValue(chartContext, count, axisValues[j].doubleValue());
							} else {
								label.labels[k][j] = "";
							}
							// The flag is true when the text, drawn in the legend's font, is wider
							// than a cell, e.g. 80 px of text in a 75 px cell.
							label.flags[k][j] = areaDrawer.getWidth(fontID, label.labels[k][j]) > label.cell.width;
						}
					}
				}
			}
		}
	}
}

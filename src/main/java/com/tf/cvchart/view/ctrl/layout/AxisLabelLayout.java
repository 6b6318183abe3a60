package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.AxisLabelCtrl;
import com.tf.cvchart.view.ctrl.ComplexChartCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesLineCtrl;
import com.tf.cvchart.view.ctrl.chart3d.Chart3DInfo;
import awt.g;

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
		AxisLabelCtrl label = state.getAxisLabel();
		if (label!=null && state.isAxisLabelVisible()) {
			layout(label.getDataSeries(), true);

			int offsetY;
			// The label height is the series height plus one label row, capped at the plot height
			// so it never outgrows the plot.
			offsetY = Math.min(label.getDataSeries().height+
					label.getDataSeries().getLabelList().getChild(0).height, 
					LayoutUtils.getPlotRect(parent).d);
			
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
		AxisLabelCtrl label = state.getAxisLabel();
		if (label != null && state.isAxisLabelVisible()) {
			position(label.getDataSeries());
			// The width covers the first group's series line plus the label's data series column.
			label.setSize(((SeriesGroupCtrl)state.getGroups().getChild(0)).getSeriesLine().width+label.getDataSeries().width, label.height);
			
			
			ComplexChartCtrl parent_ = (ComplexChartCtrl)label.parent;
			SeriesGroupCtrl seriesByGroupIdx = (SeriesGroupCtrl)parent_.getGroups().getChild(0);
			SeriesLineCtrl checkSeriesLineCtrl = seriesByGroupIdx.getSeriesLine();
			

			if (seriesByGroupIdx.is3D()) {
				Chart3DInfo chart3DInfo = seriesByGroupIdx.view3D.info;
				boolean changedDirectBuildin = seriesByGroupIdx.getAxis((byte) 0).isDirectionChanged();
				
				// A right-angled 3D view in automatic layout, with an unchanged axis direction,
				// puts the label at the front end of the x axis and the lower y end.
				if (!parent_.isManualLayout() && chart3DInfo.isRightAngled() && !changedDirectBuildin) {
					AxisCtrl xAxis = seriesByGroupIdx.getAxis((byte) 0);
	    			AxisCtrl yAxis = seriesByGroupIdx.getAxis((byte) 1);
					
					int frontX = (int) Math.min(xAxis.getGeometry().axisLine.getStart().getX(),xAxis.getGeometry().axisLine.getEnd().getX());
	    			int frontYS = (int) Math.max(yAxis.getGeometry().axisLine.getStart().getY(),yAxis.getGeometry().axisLine.getEnd().getY());
	    			label.setLocation(frontX-label.getDataSeries().getBounds().c,frontYS);
				} else {
					int labelX = 0;
					int labelY = parent_.height - label.height;
					label.setLocation(labelX, labelY);
				}
				
			} else {
				int labelX = (checkSeriesLineCtrl.getBaseX()+checkSeriesLineCtrl.offsetX
						-(parent_.getBaseX()+parent_.offsetX))-label.getDataSeries().width;
				int labelY = parent_.height-label.height;
				// The offset is relative to the chart's origin and is clamped at zero so the label
				// never starts left of the chart.
				label.setLocation(Math.max(labelX, 0), labelY);
			}
			DataSeriesCtrl dataCtrl = label.getDataSeries();
			// The series moves down by one label row to leave room for the title row above it.
			dataCtrl.moveTo(0, dataCtrl.getLabelList().getChild(0).height);
			g iRect = dataCtrl.getBounds();
			label.rect.a(iRect);
			label.rect.b(iRect.a+label.offsetX, iRect.b+label.offsetY);
			DataSeriesCtrl dsc = label.getDataSeries();
			ComplexChartCtrl checkChartCtrl = (ComplexChartCtrl)label.parent;
			SeriesGroupCtrl seriesGroupCtrl = (SeriesGroupCtrl)checkChartCtrl.getGroups().getChild(0);
			label.titleRect.d = dsc.getLabelList().getChild(0).height;
			if (seriesGroupCtrl.is3D()) {
				Chart3DInfo chart3DInfo = seriesGroupCtrl.view3D.info;
				boolean changedDirectBuildin = seriesGroupCtrl.getAxis((byte) 0).isDirectionChanged();
				if (!checkChartCtrl.isManualLayout() && chart3DInfo.isRightAngled() && !changedDirectBuildin) {
					AxisCtrl xAxis = seriesGroupCtrl.getAxis((byte) 0);
					AxisCtrl yAxis = seriesGroupCtrl.getAxis((byte) 1);
					label.titleRect.c = (int) Math.abs(xAxis.getGeometry().axisLine.getStart().getX()-xAxis.getGeometry().axisLine.getEnd().getX());
					label.titleRect.a = (int) Math.min(xAxis.getGeometry().axisLine.getStart().getX(),xAxis.getGeometry().axisLine.getEnd().getX());
					label.titleRect.b = (int) Math.max(yAxis.getGeometry().axisLine.getStart().getY(),yAxis.getGeometry().axisLine.getEnd().getY());
				} else {
					label.titleRect.c = seriesGroupCtrl.getSeriesLine().width - dsc.width;
					label.titleRect.a = label.offsetX + label.getDataSeries().getBounds().a + label.getDataSeries().getBounds().c;
					label.titleRect.b = label.offsetY + label.getDataSeries().getBounds().b - label.titleRect.d;
				}
			} else {
				label.titleRect.c = seriesGroupCtrl.getSeriesLine().width;
				label.titleRect.a = label.offsetX + label.getDataSeries().getBounds().a + label.getDataSeries().getBounds().c;
				label.titleRect.b = label.offsetY + label.getDataSeries().getBounds().b - label.titleRect.d;
				
			}
			
			label.dataArea.a = label.titleRect.a;
			label.dataArea.b = label.titleRect.b + label.titleRect.d;
			
			label.dataArea.c = label.titleRect.c;
			// The data area is the label height minus the title row.
			label.dataArea.d = label.height - label.getDataSeries().getLabelList().getChild(0).height;
			
			int portion  = ((ChartDocument)label.getContext().getPlotArea().model).getCategoryCount();
			
			// Each category column is an equal share of the data width; 300 wide with 4 categories
			// gives 75. A category count of 0 would give an infinite float here.
			label.labelRect.c = Math.round((float)label.dataArea.c/portion);
			label.labelRect.d = label.getDataSeries().getLabelList().getChild(0).height;
			
			label.labelParams.fontId = label.getDataSeries().getFontId();
			label.labelParams.renderContext = label.getContext().getDrawer().renderContext;

			label.labels = label.getContext().getCategoryLabels(0, true);
			// Reversed axes reverse the category labels to match the drawing order.
			if (label.labels != null && label.isReversed()) {
				
				String[] tmpLabels = new String[label.labels.length];
				
				for (int i = 0, len = label.labels.length; i < len; i++) {
					tmpLabels[len-1-i] = label.labels[i];
				}
				
				label.labels = tmpLabels;
			}
			
			ChartContext chartContext = label.getContext();
			int maxValueCount = chartContext.getData().getMaxValueCount();
			
			// There is one row per value series; a row stays null when getValues returns null for
			// that index.
			label.labelRows = new String[maxValueCount][];
			label.overflow = new boolean[ maxValueCount][];
			boolean reversed = label.isReversed();
			
			AbstractDrawer areaDrawer = chartContext.getDrawer();
			short fontID = label.getDataSeries().getFontId();
			for (int k = 0; k < label.labelRows.length; k++) {

				Double[] axisValues = chartContext.getValues(k);
				if (axisValues != null) {
					label.labelRows[k] = new String[axisValues.length];
					label.overflow[k] = new boolean[axisValues.length];
					
					int len = label.labelRows[k].length;
					if (reversed) {
						// Reversed rows are filled from the end, so the value at j lands in slot
						// len-1-j, while labelRect.a still uses j.
						for (int j = len - 1; j >= 0; j--) {
							
							label.labelRect.a = label.dataArea.a + label.labelRect.c * j;
							
							int count = 0;
							count = AxisLabelCtrl.getFormatIndex(chartContext, k, j);
							
							// Null values show as empty strings, so the overflow test still has
							// text to measure.
							if (axisValues[j] != null) {
								label.labelRows[k][len-1-j] =
									AxisLabelCtrl.formatValue(chartContext, count, axisValues[j].doubleValue());
							} else {
								label.labelRows[k][len-1-j] = "";
							}
							// A label is marked as overflowing when its rendered width exceeds one
							// category column.
							label.overflow[k][len-1-j] = areaDrawer.getStringWidth(fontID, label.labelRows[k][len-1-j]) > label.labelRect.c;
						}
					} else {
						for (int j = 0; j < len; j++) {
							
							label.labelRect.a = label.dataArea.a + label.labelRect.c * j;
							
							int count = 0;
							count = AxisLabelCtrl.getFormatIndex(chartContext, k, j);
							
							if (axisValues[j] != null) {
								label.labelRows[k][j] =
									AxisLabelCtrl.formatValue(chartContext, count, axisValues[j].doubleValue());
							} else {
								label.labelRows[k][j] = "";
							}
							label.overflow[k][j] = areaDrawer.getStringWidth(fontID, label.labelRows[k][j]) > label.labelRect.c;
						}
					}
				}
			}
		}
	}
}

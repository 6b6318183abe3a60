package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.util.LabelPositionUtil;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.SeriesList;
import com.tf.cvchart.view.ctrl.SeriesPointCtrl;
import com.tf.cvchart.view.ctrl.ShapeControl;
import com.tf.cvchart.view.ctrl.util.PieSliceBuilder;
import awt.g;

/**
 * Places the series of a plot area in their groups' rectangles: the columns (bars, lying
 * sideways) of column and bar chart types, a column for each value, a category's columns side by
 * side (overlapping by the group's overlap, the categories apart by its gap) or stacked, from the
 * value axis' crossing at 0 to the value; the slices of pie and doughnut chart types.
 */
final class SeriesLayout extends LayoutBase {

	SeriesLayout(LayoutHost host) {
		super(host);
	}

	void layout(PlotAreaControl parent) {
		SeriesList groups = parent.getChart().getGroups();
		for (int i = 0; i < groups.getChildCount(); i++) {
			SeriesGroupCtrl group = groups.getGroup(i);
			for (int t = 0; t < group.getChildCount(); t++) {
				if (group.getChild(t) instanceof SeriesPointCtrl) {
					SeriesPointCtrl type = (SeriesPointCtrl) group.getChild(t);
					byte chartType = ((ChartSeries) type.model).chartType;
					if (chartType == 0 || chartType == 1) {
						placeColumns(group, type.getItems(), (ChartSeries) type.model);
					} else if (chartType == 4 || chartType == 8) {
						placeSlices(group, type.getItems(), (ChartSeries) type.model);
					}
				}
			}
		}
	}

	private void placeColumns(SeriesGroupCtrl group, SeriesItemList items, ChartSeries format) {
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		boolean bars = group.isRotated();
		boolean stacked = format.isStacked();
		int series = items.getChildCount();
		int categories = Math.max(1, group.getCount(false));
		double across = bars ? group.height : group.width;
		double along = bars ? group.width : group.height;
		AxisCtrl axis = group.getAxis((byte) 1);
		double min = axis == null ? 0 : axis.minValue;
		double max = axis == null ? 1 : axis.maxValue;
		double gap = format.barFormat.gap / 100.0;
		double overlap = stacked ? 1 : format.barFormat.overlap / 100.0;
		int columns = stacked ? 1 : series;
		double slot = across / categories;
		double width = slot / (columns - (columns - 1) * overlap + gap);
		double[] stack = new double[categories];
		for (int s = 0; s < series; s++) {
			DataPointCtrl item = (DataPointCtrl) items.getChild(s);
			item.clearChildren();
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			Double[] values = context.getValues(index);
			int color = LabelPositionUtil.getPosition((byte) 0, index, -1, false);
			for (int c = 0; c < categories && values != null && c < values.length; c++) {
				if (values[c] == null) {
					continue;
				}
				double from = stacked ? stack[c] : Math.max(min, Math.min(0, max));
				double to = stacked ? stack[c] + values[c].doubleValue() : values[c].doubleValue();
				stack[c] = to;
				double start = c * slot + width * gap / 2 + (stacked ? 0 : s * width * (1 - overlap));
				double low = along * (Math.min(from, to) - min) / (max - min);
				double high = along * (Math.max(from, to) - min) / (max - min);
				ShapeControl column = new ShapeControl(item.model, item);
				column.shapeType = 1;
				column.inverted = to < from;
				// an automatic column takes its series' fill colour
				column.strokeWidth = color;
				if (bars) {
					column.setShape(new g((int) Math.round(low), (int) Math.round(across - start - width),
							(int) Math.round(high - low), (int) Math.round(width)));
				} else {
					column.setShape(new g((int) Math.round(start), (int) Math.round(along - high),
							(int) Math.round(width), (int) Math.round(high - low)));
				}
				item.addChild(column);
			}
		}
	}

	/**
	 * Places a pie's slices (a doughnut's rings, a ring a series, the first innermost, the hole
	 * half the radius) in the group's rectangle: each category's value its share of the circle,
	 * clockwise from twelve o'clock, in the automatic fill colour of its category when the group
	 * varies colours by point (as the legend's keys), else of its series.
	 */
	private void placeSlices(SeriesGroupCtrl group, SeriesItemList items, ChartSeries format) {
		boolean rings = format.chartType == 8;
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		int series = rings ? items.getChildCount() : Math.min(1, items.getChildCount());
		PieSliceBuilder pie = new PieSliceBuilder(new g(0, 0, group.width, group.height), (short) 0,
				(short) (rings ? 50 : 0), series);
		pie.layout(false);
		for (int s = 0; s < items.getChildCount(); s++) {
			DataPointCtrl item = (DataPointCtrl) items.getChild(s);
			item.clearChildren();
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			Double[] values = s < series ? context.getValues(index) : null;
			double total = 0;
			for (int c = 0; values != null && c < values.length; c++) {
				total += values[c] == null ? 0 : Math.abs(values[c].doubleValue());
			}
			double position = 0;
			for (int c = 0; total > 0 && c < values.length; c++) {
				if (values[c] == null) {
					continue;
				}
				double sweep = 360 * Math.abs(values[c].doubleValue()) / total;
				ShapeControl slice = new ShapeControl(item.model, item);
				slice.shapeType = 1;
				slice.strokeWidth = LabelPositionUtil.getPosition((byte) 0, index, c, format.format.isVaryColors());
				slice.setShape(pie.buildSlice(position, sweep, (short) 0, s, false).outline);
				item.addChild(slice);
				position += sweep;
			}
		}
	}
}

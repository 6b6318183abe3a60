package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.util.LabelPositionUtil;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.LineControl;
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
 * value axis' crossing at 0 to the value; the lines and areas of line and area chart types;
 * the slices of pie and doughnut chart types.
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
					} else if (chartType == 2 || chartType == 3 || chartType == 6 || chartType == 7) {
						placeLines(group, type.getItems(), (ChartSeries) type.model, chartType >= 6);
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

	/**
	 * Places line and area series: a line through the series' values at the categories'
	 * middles, in its series' automatic line colour, broken where a value is missing; an area
	 * through its values at the categories' edges, filled down to the value axis' crossing (when
	 * stacked, to the series below), in its series' automatic fill colour.
	 */
	private void placeLines(SeriesGroupCtrl group, SeriesItemList items, ChartSeries format, boolean area) {
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		boolean stacked = format.isStacked();
		int categories = Math.max(1, group.getCount(false));
		AxisCtrl axis = group.getAxis((byte) 1);
		double min = axis == null ? 0 : axis.minValue;
		double max = axis == null ? 1 : axis.maxValue;
		double base = Math.max(min, Math.min(0, max));
		double[] stack = new double[categories];
		for (int s = 0; s < items.getChildCount(); s++) {
			DataPointCtrl item = (DataPointCtrl) items.getChild(s);
			item.clearChildren();
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			Double[] values = context.getValues(index);
			if (values == null) {
				continue;
			}
			float[] xs = new float[categories];
			float[] tops = new float[categories];
			float[] bottoms = new float[categories];
			boolean[] missing = new boolean[categories];
			for (int c = 0; c < categories; c++) {
				xs[c] = (float) (area ? (categories > 1 ? group.width * c / (double) (categories - 1)
						: group.width / 2.0) : group.width * (c + 0.5) / categories);
				missing[c] = c >= values.length || values[c] == null;
				double value = missing[c] ? 0 : values[c].doubleValue();
				double from = stacked ? stack[c] : base;
				double to = stacked ? stack[c] + value : value;
				stack[c] = to;
				bottoms[c] = (float) (group.height - group.height * (from - min) / (max - min));
				tops[c] = (float) (group.height - group.height * (to - min) / (max - min));
			}
			awt.a.x path = new awt.a.x();
			boolean moved = false;
			for (int c = 0; c < categories; c++) {
				if (missing[c] && !area) {
					moved = false;
				} else if (moved) {
					path.b(xs[c], tops[c]);
				} else {
					path.a(xs[c], tops[c]);
					moved = true;
				}
			}
			if (area) {
				for (int c = categories - 1; c >= 0; c--) {
					path.b(xs[c], bottoms[c]);
				}
				path.a();
				ShapeControl shape = new ShapeControl(item.model, item);
				shape.shapeType = 1;
				shape.strokeWidth = LabelPositionUtil.getPosition((byte) 0, index, -1, false);
				shape.setShape(path);
				item.addChild(shape);
			} else {
				// drawn as a line only (kind 4), in the automatic line of its series
				LineControl line = new LineControl(item.model, item);
				line.kind = 4;
				line.getDrawParams().color = LabelPositionUtil.getPosition((byte) 1, index, -1, false);
				line.getDrawParams().weight = 1;
				line.setShape(path);
				item.addChild(line);
			}
		}
	}
}

/*
 * layout takes each group in turn. First fitClientArea measures the tick labels and sets the
 * client area, whose width and height every later step reads. Then each SeriesPointCtrl child
 * goes, by its chart type, to one place method, and placeAxes runs last. Every place method clears
 * the children of each item or axis it touches before adding new controls, so running layout again
 * replaces the old ones rather than adding to them. Values map to pixels between the value axis'
 * minValue and maxValue (0 to 1 when there is no axis), with y measured down from the client
 * area's top; data labels come through findLabel and labelPoint.
 */
package com.tf.cvchart.view.ctrl.layout;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.util.LabelPositionUtil;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.DataLabelControl;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.GridControl;
import com.tf.cvchart.view.ctrl.LabelControl;
import com.tf.cvchart.view.ctrl.LineControl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.PolarControl;
import com.tf.cvchart.view.ctrl.RadarControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.SeriesList;
import com.tf.cvchart.view.ctrl.SeriesPointCtrl;
import com.tf.cvchart.view.ctrl.ShapeControl;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.cvchart.view.ChildrenPainter;
import com.tf.cvchart.view.ctrl.util.PieSliceBuilder;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Places the series of a plot area in their groups' rectangles: the columns (bars, lying
 * sideways) of column and bar chart types, a column for each value, a category's columns side by
 * side (overlapping by the group's overlap, the categories apart by its gap) or stacked, from the
 * value axis' crossing at 0 to the value; the lines and areas of line and area chart types;
 * the slices of pie and doughnut chart types; the points of scatter chart types at their x and y
 * values; the lines of radar chart types round their web. A point the chart's labels name (a series or point label) gets its data label, and a
 * group on axes its gridlines, axis lines and tick labels.
 */
final class SeriesLayout extends LayoutBase {

	SeriesLayout(LayoutHost host) {
		super(host);
	}

	void layout(PlotAreaControl parent) {
		SeriesList groups = parent.getChart().getGroups();
		for (int i = 0; i < groups.getChildCount(); i++) {
			SeriesGroupCtrl group = groups.getGroup(i);
			fitClientArea(group);
			for (int t = 0; t < group.getChildCount(); t++) {
				// Only SeriesPointCtrl children are laid out; other children of the group are
				// passed over.
				if (group.getChild(t) instanceof SeriesPointCtrl) {
					SeriesPointCtrl type = (SeriesPointCtrl) group.getChild(t);
					byte chartType = ((ChartSeries) type.model).chartType;
					// Types 0 and 1 both become columns; placeColumns decides whether they lie
					// sideways from group.isRotated.
					if (chartType == 0 || chartType == 1) {
						placeColumns(group, type.getItems(), (ChartSeries) type.model);
					} else if (chartType == 2 || chartType == 3 || chartType == 6 || chartType == 7) {
						// Types 6 and 7 pass true and draw filled areas, while 2 and 3 draw lines;
						// a type outside all these branches gets no shapes.
						placeLines(group, type.getItems(), (ChartSeries) type.model, chartType >= 6);
					} else if (chartType == 4 || chartType == 8) {
						placeSlices(group, type.getItems(), (ChartSeries) type.model);
					} else if (chartType == 5) {
						placeScatter(group, type.getItems());
					} else if (chartType == 9) {
						placeRadar(group, type.getItems());
					}
				}
			}
			// The axes come after the series but use the same client area.
			placeAxes(group);
		}
	}

	/**
	 * Places a group's axes' parts in its client area: across the plot a gridline at each step of the
	 * value axis; each axis' line on its side of the plot; outside it, a tick label at each step
	 * of a scaled axis (the value axis, a scatter group's x axis) in its number format, or in the
	 * middle of each category its name (a secondary group's values on their own side, over the
	 * primary's gridlines and categories). Pies and doughnuts have no axes drawn, nor does a 3-D
	 * group on these flat lines.
	 */
	private void placeAxes(SeriesGroupCtrl group) {
		// A flat group of type 9 gets only its web; a 3-D one falls through, where getTickTexts
		// returns null for both axes.
		if (group.getSeries().chartType == 9 && !group.is3D()) {
			placeWeb(group);
			return;
		}
		for (byte type = 0; type < 2; type++) {
			AxisCtrl axis = group.getAxis(type);
			if (axis != null) {
				// Clearing comes before the null check on the ticks, so an axis that is no longer
				// drawn still loses its old lines and labels.
				axis.clearChildren();
			}
			String[] ticks = getTickTexts(group, type);
			if (ticks == null) {
				continue;
			}
			// a bottom or top axis runs along the plot's width, a left or right one up its height
			boolean along = axis.position == 1 || axis.position == 3;
			// A value axis, or either axis of a type 5 group, is scaled: its ticks fall on its
			// steps, both ends included.
			if (type == 1 || group.getSeries().chartType == 5) {
				int steps = ticks.length - 1;
				for (int k = 0; k <= steps; k++) {
					// Math.max(1, steps) keeps a single tick from dividing by zero; that tick
					// lands at fraction 0.
					int at = axisPosition(group, axis, along, k / (double) Math.max(1, steps));
					// Gridlines are drawn only for a non-secondary group's value axis, and not at
					// the two ends, where the plot's edge and the axis line already lie.
					if (type == 1 && !group.isSecondary() && k > 0 && k < steps) {
						addLine(axis, along ? at : 0, along ? 0 : at, along ? at : clientWidth(group),
								along ? clientHeight(group) : at, 14);
					}
					addTickLabel(group, axis, along, at, ticks[k]);
				}
			} else {
				// Category names go in the middle of their slots: with 4 categories over 400
				// pixels they sit at 50, 150, 250 and 350.
				for (int c = 0; c < ticks.length; c++) {
					addTickLabel(group, axis, along, axisPosition(group, axis, along, (c + 0.5) / ticks.length), ticks[c]);
				}
			}
			// The axis line lies on the client area's edge: position 2 at the right, position 1 at
			// the bottom, and any other position at 0, the left or the top.
			int side = axis.position == 2 ? clientWidth(group) : axis.position == 1 ? clientHeight(group) : 0;
			addLine(axis, along ? 0 : side, along ? side : 0, along ? clientWidth(group) : side, along ? side : clientHeight(group), 15);
		}
	}

	/**
	 * The tick labels of the group's axis of the type: a scaled axis' (the value axis, a scatter
	 * group's x axis) at each step in its number format, a category axis' names; null when the
	 * axis is not drawn (none, a pie's or doughnut's, a 3-D group's, a secondary group's
	 * categories: the primary's are drawn once).
	 */
	private static String[] getTickTexts(SeriesGroupCtrl group, byte type) {
		ChartSeries format = group.getSeries();
		AxisCtrl axis = group.getAxis(type);
		if (axis == null || format.isCategoryLabeled() || group.is3D()
				|| type == 0 && group.isSecondary() && format.chartType != 5) {
			return null;
		}
		ChartContext context = group.getContext();
		if (type == 1 || format.chartType == 5) {
			// Example: 0 to 100 with a unit of 20 gives round(5) = 5 steps and six labels, 0, 20
			// and so on up to 100; rounding absorbs floating-point error in the division.
			int steps = (int) Math.round((axis.maxValue - axis.minValue) / axis.majorUnit);
			String[] ticks = new String[steps + 1];
			for (int k = 0; k <= steps; k++) {
				ticks[k] = GridControl.formatValue(context, axis.getNumFormat(), axis.minValue + k * axis.majorUnit);
			}
			return ticks;
		}
		// Category names are read from the context's first label set only when the chart has
		// items; otherwise there are none.
		String[] names = context.getChart().getItemCount() > 0 ? context.getLabels(0, true) : new String[0];
		// The list is cut to the shorter of the group's category count and the names available.
		int categories = Math.min(group.getCount(false), names.length);
		String[] ticks = new String[categories];
		System.arraycopy(names, 0, ticks, 0, categories);
		return ticks;
	}

	/**
	 * Makes room in the group's rectangle for its axes' tick labels: its client area, where its
	 * series and axis lines are placed, is what is left inside them.
	 */
	private void fitClientArea(SeriesGroupCtrl group) {
		// room taken on the left, bottom, right and top (the axis positions)
		int[] room = new int[4];
		int gap = scale(3.0);
		for (byte type = 0; type < 2; type++) {
			String[] ticks = getTickTexts(group, type);
			AxisCtrl axis = group.getAxis(type);
			// The null test in the loop condition skips an axis with no ticks without a separate
			// check.
			for (int k = 0; ticks != null && k < ticks.length; k++) {
				Rectangle box = measureLabel(group, (short) 0, ticks[k]);
				// A horizontal axis needs room for a label's height, a vertical one for its width,
				// and the largest label plus the gap decides; for example, left labels up to 30
				// pixels wide at scale 1 take 33.
				int extent = (axis.position == 1 || axis.position == 3 ? box.height : box.width) + gap;
				// room is indexed by the axis position, so a position outside 0 to 3 would throw
				// ArrayIndexOutOfBoundsException.
				room[axis.position] = Math.max(room[axis.position], extent);
			}
		}
		// The area starts after the left and top room; Math.max keeps its width and height at
		// least 1 when the labels take all the space, so it never collapses to a zero or negative
		// size.
		group.setClientArea(new Rectangle(room[0], room[3], Math.max(1, group.width - room[0] - room[2]),
				Math.max(1, group.height - room[1] - room[3])));
	}

	private static int clientWidth(SeriesGroupCtrl group) {
		return group.getClientControl().width;
	}

	private static int clientHeight(SeriesGroupCtrl group) {
		return group.getClientControl().height;
	}

	/** Where the fraction of an axis' length lies in its group's space (across or up the plot). */
	private static int axisPosition(SeriesGroupCtrl group, AxisCtrl axis, boolean along, double fraction) {
		if (axis.isReversed()) {
			fraction = 1 - fraction;
		}
		// Up an axis the fraction is measured from the bottom, hence 1 - fraction: with a height
		// of 300, fraction 0.25 gives 225. Reversing first swaps which end fraction 0 is.
		return (int) Math.round(along ? clientWidth(group) * fraction : clientHeight(group) * (1 - fraction));
	}

	/** A line of an axis (gridline or axis line) in the palette colour of the index. */
	private static void addLine(AxisCtrl axis, int x1, int y1, int x2, int y2, int color) {
		// A new LineControl is added on each call; placeAxes clears the axis first, so lines do
		// not pile up across layouts.
		LineControl line = new LineControl(axis.model, axis);
		line.kind = 4;
		line.getDrawParams().color = color;
		line.getDrawParams().weight = 1;
		line.setShape(new Line2D.Double(x1, y1, x2, y2));
		axis.addChild(line);
	}

	/** A tick label of an axis, outside the plot on the axis' side at the position. */
	private void addTickLabel(SeriesGroupCtrl group, AxisCtrl axis, boolean along, int at, String text) {
		// Each tick gets a fresh ChartTitle holding its text, from which updateText fills the
		// label.
		ChartTitle tick = new ChartTitle(group.getContext().getChart());
		tick.text = text;
		TextLabelCtrl label = new TextLabelCtrl(tick, axis);
		label.updateText();
		Rectangle box = measureLabel(label, label.getFontSize(), text);
		int gap = scale(3.0);
		if (along) {
			// Example: a label 40 pixels wide at 150 spans 130 to 170.
			box.x = at - box.width / 2;
			// A top axis' label sits above the area, ending the gap before it; any other
			// horizontal axis' label sits below.
			box.y = axis.position == 3 ? -gap - box.height : clientHeight(group) + gap;
		} else {
			// A right axis' label starts the gap past the right edge; any other vertical axis'
			// label ends the gap before the left edge, at a negative x.
			box.x = axis.position == 2 ? clientWidth(group) + gap : -gap - box.width;
			box.y = at - box.height / 2;
		}
		label.setBounds(box);
		axis.addChild(label);
	}

	/**
	 * The data label the chart has for the point of the series at the index (its own, else its
	 * series'), or null.
	 */
	private static ChartTitle findLabel(ChartDocument chart, int series, int point) {
		ChartTitle found = null;
		for (int i = 0; i < chart.seriesTable.decorations.size(); i++) {
			ChartTitle title = (ChartTitle) chart.seriesTable.decorations.get(i);
			// A label tied to this very point returns at once; a label for the whole series (point
			// -1) is only kept, so it serves when no point label exists, and the last such one in
			// the list wins.
			if (title.link.linkType == 4 && title.isAt(series, point)) {
				return title;
			} else if (title.link.linkType == 4 && title.isAt(series, -1)) {
				found = title;
			}
		}
		return found;
	}

	/**
	 * Gives the point its data label when the chart has one for it: centred on (x, y) or, for
	 * a label above its point, standing on it.
	 */
	private void labelPoint(DataPointCtrl item, int series, int point, double x, double y, boolean centred) {
		ChartTitle title = findLabel(item.getContext().getChart(), series, point);
		if (title == null) {
			return;
		}
		// The new label becomes a child of the item, so the next layout clears it along with the
		// item's shapes.
		DataLabelControl label = new DataLabelControl(title, item, series, point);
		label.updateText();
		Rectangle box = measureLabel(label, label.getFontSize(), label.getText());
		box.x = (int) Math.round(x - box.width / 2.0);
		// Example: a 40 by 12 box for (100, 50), not centred, goes to x 80 and y 50 - 12 - 3 = 35
		// at scale 1.
		box.y = (int) Math.round(centred ? y - box.height / 2.0 : y - box.height - scale(3.0));
		label.setBounds(box);
		item.addChild(label);
	}

	/**
	 * Places scatter series: a point for each value at its x (the category read as a number) and
	 * y value on the group's two value scales, drawn as a ring in its series' automatic line
	 * colour.
	 */
	private void placeScatter(SeriesGroupCtrl group, SeriesItemList items) {
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		AxisCtrl xAxis = group.getAxis((byte) 0);
		AxisCtrl yAxis = group.getAxis((byte) 1);
		// Without an axis, a scale runs from 0 to 1.
		double xMin = xAxis == null ? 0 : xAxis.minValue;
		double xMax = xAxis == null ? 1 : xAxis.maxValue;
		double yMin = yAxis == null ? 0 : yAxis.minValue;
		double yMax = yAxis == null ? 1 : yAxis.maxValue;
		float radius = scale(3.0);
		for (int s = 0; s < items.getChildCount(); s++) {
			DataPointCtrl item = (DataPointCtrl) items.getChild(s);
			item.clearChildren();
			// An item with no series takes its position as its series index; otherwise it takes
			// its index in the chart's series table.
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			Double[] xs = AxisCtrl.getXValues(context, index);
			Double[] ys = context.getValues(index);
			// A point is made only where both an x and a y value exist, and a null y is skipped.
			for (int c = 0; ys != null && c < ys.length && c < xs.length; c++) {
				if (ys[c] == null) {
					continue;
				}
				double x = clientWidth(group) * (xs[c].doubleValue() - xMin) / (xMax - xMin);
				// Screen y grows down, so the value is subtracted from the height: 5 on a 0 to 10
				// scale over 200 pixels sits at 100.
				double y = clientHeight(group) - clientHeight(group) * (ys[c].doubleValue() - yMin) / (yMax - yMin);
				LabelControl point = new LabelControl(item.model, item);
				point.getDrawParams().color = LabelPositionUtil.getPosition((byte) 1, index, -1, false);
				point.getDrawParams().weight = 1;
				// The ring is drawn in a square twice the scaled radius wide, centred on the
				// point.
				point.setShape(new Ellipse2D.Float((float) x - radius, (float) y - radius, 2 * radius, 2 * radius));
				item.addChild(point);
				// The label's anchor is the ring's top, y - radius, so the label stands clear of
				// the ring.
				labelPoint(item, index, c, x, y - radius, false);
			}
		}
	}

	/**
	 * Gives each category an equal slot across the plot and splits the slot into column widths by
	 * the group's gap and overlap; bars swap the roles of width and height.
	 */
	private void placeColumns(SeriesGroupCtrl group, SeriesItemList items, ChartSeries format) {
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		boolean bars = group.isRotated();
		boolean stacked = format.isStacked();
		int series = items.getChildCount();
		int categories = Math.max(1, group.getCount(false));
		double across = bars ? clientHeight(group) : clientWidth(group);
		double along = bars ? clientWidth(group) : clientHeight(group);
		AxisCtrl axis = group.getAxis((byte) 1);
		double min = axis == null ? 0 : axis.minValue;
		double max = axis == null ? 1 : axis.maxValue;
		double gap = format.barFormat.gap / 100.0;
		// Stacked columns overlap fully and form one column per slot, so the width below reduces
		// to slot / (1 + gap).
		double overlap = stacked ? 1 : format.barFormat.overlap / 100.0;
		int columns = stacked ? 1 : series;
		double slot = across / categories;
		// Example: a 100-pixel slot with 3 series, gap 150 and overlap 0 gives 100 / (3 - 0 +
		// 1.5), about 22.2 pixels; half the gap, about 16.7, goes before the first column.
		double width = slot / (columns - (columns - 1) * overlap + gap);
		// The running top of each category's stack; it is written for every type but read only
		// when stacked.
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
				// Unstacked columns start at 0 clamped into the axis range: on an axis from 10 to
				// 50 they start at 10.
				double from = stacked ? stack[c] : Math.max(min, Math.min(0, max));
				double to = stacked ? stack[c] + values[c].doubleValue() : values[c].doubleValue();
				stack[c] = to;
				// Continuing the example, series 1 in category 0 starts at 0 + 16.7 + 22.2, about
				// 38.9.
				double start = c * slot + width * gap / 2 + (stacked ? 0 : s * width * (1 - overlap));
				// low and high are pixel distances from the axis minimum, whatever the sign of the
				// value.
				double low = along * (Math.min(from, to) - min) / (max - min);
				double high = along * (Math.max(from, to) - min) / (max - min);
				ShapeControl column = new ShapeControl(item.model, item);
				column.shapeType = 1;
				// A value below its base, such as a negative one, marks the column inverted.
				column.inverted = to < from;
				// an automatic column takes its series' fill colour
				column.strokeWidth = color;
				if (bars) {
					// Bars count categories from the bottom, so their slot position is measured
					// from the far edge.
					column.setShape(new Rectangle((int) Math.round(low), (int) Math.round(across - start - width),
							(int) Math.round(high - low), (int) Math.round(width)));
				} else {
					// Columns grow up from the bottom, hence along - high for the top edge.
					column.setShape(new Rectangle((int) Math.round(start), (int) Math.round(along - high),
							(int) Math.round(width), (int) Math.round(high - low)));
				}
				item.addChild(column);
				if (bars) {
					// A bar's label is centred 12 scaled pixels past the value's end; a column's
					// label stands on the value's end, which for an inverted column is its lower
					// edge.
					labelPoint(item, index, c, (to < from ? low : high) + scale(12.0), across - start - width / 2, true);
				} else {
					labelPoint(item, index, c, start + width / 2, along - (to < from ? low : high), false);
				}
			}
		}
	}

	/**
	 * Places a pie's slices (a doughnut's rings, a ring a series, the first innermost, the hole
	 * half the radius) in the group's rectangle: each category's value its share of the circle,
	 * clockwise from twelve o'clock, in the automatic fill colour of its category when the group
	 * varies colours by point (as the legend's keys), else of its series; exploded, each slice
	 * out from the centre by its share of the radius (the circle smaller, so they stay inside).
	 */
	private void placeSlices(SeriesGroupCtrl group, SeriesItemList items, ChartSeries format) {
		boolean rings = format.chartType == 8;
		// The offset comes from the default format's pie offset only when the group is exploded;
		// otherwise it is 0.
		short apart = format.isExploded() ? format.defaultFormat.pieOffsetRecord.offset : 0;
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		// A pie draws only its first series; a doughnut draws a ring for each series.
		int series = rings ? items.getChildCount() : Math.min(1, items.getChildCount());
		PieSliceBuilder pie = new PieSliceBuilder(new Rectangle(0, 0, clientWidth(group), clientHeight(group)), apart,
				(short) (rings ? 50 : 0), series);
		// The builder is laid out before any slice is built from it.
		pie.layout(false);
		for (int s = 0; s < items.getChildCount(); s++) {
			DataPointCtrl item = (DataPointCtrl) items.getChild(s);
			item.clearChildren();
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			// Series past those drawn get no values, so they lose their old slices and get no new
			// ones.
			Double[] values = s < series ? context.getValues(index) : null;
			double total = 0;
			for (int c = 0; values != null && c < values.length; c++) {
				// The slices share out the absolute values, with a null counting as 0.
				total += values[c] == null ? 0 : Math.abs(values[c].doubleValue());
			}
			double position = 0;
			// A zero total, or no values at all, leaves the series without slices; total > 0 also
			// keeps values.length from being read on null.
			for (int c = 0; total > 0 && c < values.length; c++) {
				if (values[c] == null) {
					continue;
				}
				// Example: values 1 and 3 give sweeps of 90 and 270 degrees, the second starting
				// at 90.
				double sweep = 360 * Math.abs(values[c].doubleValue()) / total;
				ShapeControl slice = new ShapeControl(item.model, item);
				slice.shapeType = 1;
				// Passing the category index with the vary-colours flag lets each slice take its
				// category's colour when that flag is set.
				slice.strokeWidth = LabelPositionUtil.getPosition((byte) 0, index, c, format.format.isVaryColors());
				slice.setShape(pie.buildSlice(position, sweep, apart, s, false).outline);
				item.addChild(slice);
				Rectangle box = slice.getBounds();
				// The label is centred on the slice's bounding box.
				labelPoint(item, index, c, box.x + box.width / 2.0, box.y + box.height / 2.0, true);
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
		// Unstacked series are based at 0 clamped into the axis range.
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
				// Example: over 300 pixels with 3 categories, areas take x at 0, 150 and 300 and
				// lines at 50, 150 and 250; a single-category area sits in the middle.
				xs[c] = (float) (area ? (categories > 1 ? clientWidth(group) * c / (double) (categories - 1)
						: clientWidth(group) / 2.0) : clientWidth(group) * (c + 0.5) / categories);
				// A missing value counts as 0, both in the stack and in an area's outline.
				missing[c] = c >= values.length || values[c] == null;
				double value = missing[c] ? 0 : values[c].doubleValue();
				double from = stacked ? stack[c] : base;
				double to = stacked ? stack[c] + value : value;
				stack[c] = to;
				// Only areas read bottoms, which trace the base or the top of the series below.
				bottoms[c] = (float) (clientHeight(group) - clientHeight(group) * (from - min) / (max - min));
				tops[c] = (float) (clientHeight(group) - clientHeight(group) * (to - min) / (max - min));
			}
			GeneralPath path = new GeneralPath();
			boolean moved = false;
			for (int c = 0; c < categories; c++) {
				// Only lines break: after a missing value, the next present one starts a new
				// subpath with moveTo.
				if (missing[c] && !area) {
					moved = false;
				} else if (moved) {
					path.lineTo(xs[c], tops[c]);
				} else {
					path.moveTo(xs[c], tops[c]);
					moved = true;
				}
			}
			if (area) {
				// The area's outline returns along its base from the last category to the first,
				// then closes.
				for (int c = categories - 1; c >= 0; c--) {
					path.lineTo(xs[c], bottoms[c]);
				}
				path.closePath();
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
				// no fill under it (the painter fills the shape in the colour strokeWidth gives; 57: none)
				line.strokeWidth = 57;
				line.setShape(path);
				item.addChild(line);
			}
			// Labels go only on present values, at their tops.
			for (int c = 0; c < categories; c++) {
				if (!missing[c]) {
					labelPoint(item, index, c, xs[c], tops[c], false);
				}
			}
		}
	}

	/**
	 * The centre of a radar group's web and its radius (the client area's half width or height,
	 * whichever is less), and where the value at category c of the categories lies on it: on the
	 * category's spoke, clockwise from twelve o'clock, as far out as the value axis scales it.
	 */
	private static Point2D.Double radarPoint(SeriesGroupCtrl group, double value, int c, int categories) {
		AxisCtrl axis = group.getAxis((byte) 1);
		double min = axis == null ? 0 : axis.minValue;
		double max = axis == null ? 1 : axis.maxValue;
		// Example: a value halfway through the axis range lies at half the radius.
		double radius = Math.min(clientWidth(group), clientHeight(group)) / 2.0 * (value - min) / (max - min);
		// Example: with 4 categories, category 1 lies at 90 degrees, to the right of the centre,
		// since sin gives the x offset and -cos the y offset.
		double angle = 2 * Math.PI * c / categories;
		return new Point2D.Double(clientWidth(group) / 2.0 + radius * Math.sin(angle),
				clientHeight(group) / 2.0 - radius * Math.cos(angle));
	}

	/**
	 * Places a radar group's series: each a closed line through its values on the categories'
	 * spokes (a missing value breaks it), in its series' automatic line colour.
	 */
	private void placeRadar(SeriesGroupCtrl group, SeriesItemList items) {
		ChartContext context = items.getContext();
		ChartDocument chart = context.getChart();
		int categories = Math.max(1, group.getCount(false));
		for (int s = 0; s < items.getChildCount(); s++) {
			DataPointCtrl item = (DataPointCtrl) items.getChild(s);
			item.clearChildren();
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			Double[] values = context.getValues(index);
			if (values == null) {
				continue;
			}
			GeneralPath path = new GeneralPath();
			boolean moved = false;
			// Running c up to categories visits category 0 again and closes the loop; if that
			// value is missing, the loop stays open.
			for (int c = 0; c <= categories; c++) {
				int k = c % categories;
				if (k >= values.length || values[k] == null) {
					moved = false;
					continue;
				}
				Point2D.Double at = radarPoint(group, values[k].doubleValue(), k, categories);
				if (moved) {
					path.lineTo((float) at.x, (float) at.y);
				} else {
					path.moveTo((float) at.x, (float) at.y);
					moved = true;
				}
				// The closing visit adds no second label.
				if (c < categories) {
					labelPoint(item, index, k, at.x, at.y, false);
				}
			}
			LineControl line = new LineControl(item.model, item);
			line.kind = 4;
			line.getDrawParams().color = LabelPositionUtil.getPosition((byte) 1, index, -1, false);
			line.getDrawParams().weight = 1;
			line.strokeWidth = 57;
			line.setShape(path);
			item.addChild(line);
		}
	}

	/**
	 * Places a radar group's web on its value axis, drawn by the radar painter behind the series:
	 * a spoke from the centre to each category, and round them a polygon at each step of the
	 * value axis; no tick labels.
	 */
	private void placeWeb(SeriesGroupCtrl group) {
		AxisCtrl axis = group.getAxis((byte) 1);
		if (axis != null) {
			axis.clearChildren();
		}
		AxisCtrl categoryAxis = group.getAxis((byte) 0);
		if (categoryAxis != null) {
			categoryAxis.clearChildren();
		}
		// With no value axis or no positive unit, the web is cleared but not rebuilt.
		if (axis == null || axis.majorUnit <= 0) {
			return;
		}
		int categories = Math.max(1, group.getCount(false));
		int steps = (int) Math.round((axis.maxValue - axis.minValue) / axis.majorUnit);
		// points[0] holds each segment's start and points[1] its end, at the same index. The
		// spokes, one per category, followed by one ring of categories segments per step, fill it
		// exactly: 5 categories and 4 steps give 25.
		Point2D[][] points = new Point2D[2][categories * (steps + 1)];
		int n = 0;
		for (int c = 0; c < categories; c++) {
			// A spoke runs from the minimum, which radarPoint puts at the centre, out to the
			// maximum on its category's line.
			points[0][n] = radarPoint(group, axis.minValue, c, categories);
			points[1][n++] = radarPoint(group, axis.maxValue, c, categories);
		}
		for (int k = 1; k <= steps; k++) {
			double value = axis.minValue + k * axis.majorUnit;
			for (int c = 0; c < categories; c++) {
				points[0][n] = radarPoint(group, value, c, categories);
				// Each ring segment joins a category's spoke to the next one, and the last joins
				// back to the first.
				points[1][n++] = radarPoint(group, value, (c + 1) % categories, categories);
			}
		}
		PolarControl polar = new PolarControl(axis.model, axis);
		// The polar control gets a ChildrenPainter and holds the web as its child.
		polar.painter = new ChildrenPainter(polar);
		RadarControl web = new RadarControl(axis.model, polar);
		web.points = points;
		polar.addChild(web);
		axis.addChild(polar);
	}
}

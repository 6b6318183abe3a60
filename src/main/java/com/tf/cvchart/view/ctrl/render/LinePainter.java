package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.constant.RenderConstants;
import com.tf.cvchart.doc.util.LabelPositionUtil;
import com.tf.cvchart.view.BasePainter;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;
import com.tf.cvchart.view.ctrl.coordinates.CoordinatePoint;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateSystem;

/**
 * Draws the series of one chart type (context: its SeriesItemList) in 3-D: each point a solid in
 * its group's box (x across the categories, y up the values, z a row into the depth for each
 * series), seen through the group's coordinates. By default a point is a face from its base to its
 * value, built as a box of eight corners (its value and base points, an item wide and deep), and
 * drawn face by face with the palette's shades, the deepest solids first; subclasses build
 * boxes (drawBox, drawSideBox for bars lying sideways) or single faces, and draw them their way
 * (redraw).
 */
public abstract class LinePainter extends BasePainter {
	/** The share of a category's width (and of a series' depth) a point takes. */
	private static final double ITEM_SHARE = 0.6;

	protected final SeriesItemList context;
	/** The solids by series and category. */
	protected Polygon3D[][] polygons = new Polygon3D[0][];
	/** Where a solid's base corners start, and its value end's. */
	protected int vertexIndex = 0;
	protected int faceOffset = 4;

	private CoordinatePoint[][] valuePoints = new CoordinatePoint[0][];
	private CoordinatePoint[][] basePoints = new CoordinatePoint[0][];
	private double itemWidth;
	private double itemDepth;
	protected AbstractDrawer drawer;

	public LinePainter(final SeriesItemList context) {
		super(context);
		this.context = context;
	}

	/** The group its series are drawn in. */
	protected final SeriesGroupCtrl getGroup() {
		return (SeriesGroupCtrl) context.parent.parent;
	}

	protected final CoordinateSystem getCoordinates() {
		return getGroup().coordinates;
	}

	/** Whether the points lie sideways (bars). */
	protected final boolean isFlipped() {
		return getGroup().isRotated();
	}

	/** The faces of a box as drawn, with their shades. */
	protected int[][] getPalette() {
		return RenderConstants.BOX_PALETTE;
	}

	protected final CoordinatePoint getValuePoint(int seriesIndex, int categoryIndex) {
		return valuePoints[seriesIndex][categoryIndex];
	}

	protected final CoordinatePoint getBasePoint(int seriesIndex, int categoryIndex) {
		return basePoints[seriesIndex][categoryIndex];
	}

	protected final double getItemWidth() {
		return itemWidth;
	}

	protected final double getItemDepth() {
		return itemDepth;
	}

	protected void createCell(int height, int col) {
		polygons[height][col] = new Polygon3D(8);
	}

	/** Builds the box of an upright point. */
	protected void drawBox(final int seriesIndex, final int categoryIndex, final int z) {
		drawFace(seriesIndex, categoryIndex, z);
	}

	/** Builds the box of a point lying sideways. */
	protected void drawSideBox(final int seriesIndex, final int categoryIndex, final int z) {
		drawFace(seriesIndex, categoryIndex, z);
	}

	/**
	 * Builds the point as a face from its base to its value at the front of its row, its corners
	 * both ends of the box (base, then value end) so it draws as a flat box.
	 */
	protected void drawFace(final int seriesIndex, final int categoryIndex, final int z) {
		CoordinatePoint v = getValuePoint(seriesIndex, categoryIndex);
		CoordinatePoint b = getBasePoint(seriesIndex, categoryIndex);
		Polygon3D the = polygons[seriesIndex][categoryIndex];
		for (int i = 0; i < 4; i++) {
			boolean right = i == 1 || i == 2;
			double x = isFlipped() ? b.x : v.x + (right ? itemWidth : 0);
			double y = isFlipped() ? v.y + (right ? itemWidth : 0) : b.y;
			the.setVertex(vertexIndex + i, x, y, v.z);
			the.setVertex(faceOffset + i, isFlipped() ? v.x : x, isFlipped() ? y : v.y, v.z);
		}
	}

	/**
	 * Draws the solids face by face, the deepest first, each face in its series' fill colour at
	 * the palette's shade.
	 */
	protected void redraw() {
		int[][] palette = getPalette();
		for (int s = polygons.length - 1; s >= 0; s--) {
			for (int c = 0; c < polygons[s].length; c++) {
				if (valuePoints[s][c] == null) {
					continue;
				}
				for (int f = 0; f < palette.length; f++) {
					int[] face = palette[f];
					drawer.fillShape(polygons[s][c].toShape(getCoordinates(), face, 4),
							drawer.scaledColor(getColorIndex(s), face[4] / 100.0));
				}
			}
		}
	}

	/** The palette index of the fill colour of the series at the place. */
	protected final int getColorIndex(int seriesIndex) {
		return LabelPositionUtil.getPosition((byte) 0, seriesIndex, -1, false);
	}

	@Override
	public void paintContent(AbstractDrawer drawer) {
		this.drawer = drawer;
		layout();
		for (int s = 0; s < polygons.length; s++) {
			for (int c = 0; c < polygons[s].length; c++) {
				createCell(s, c);
				if (valuePoints[s][c] == null) {
					continue;
				}
				if (isFlipped()) {
					drawSideBox(s, c, s);
				} else {
					drawBox(s, c, s);
				}
			}
		}
		redraw();
	}

	/**
	 * Places each point in the group's box: its category's slot across (up, for bars), its
	 * series' row in the depth, its value (stacked: on the ones before) along the value axis.
	 */
	private void layout() {
		SeriesGroupCtrl group = getGroup();
		ChartDocument chart = context.getContext().getChart();
		int series = context.getChildCount();
		int categories = Math.max(1, group.getCount(false));
		double across = isFlipped() ? group.height : group.width;
		double along = isFlipped() ? group.width : group.height;
		double depth = group.is3D() ? Math.max(group.view3D.info.getDepthX(), group.view3D.info.getDepthY()) : 0;
		if (depth == 0) {
			depth = across / 4;
		}
		AxisCtrl axis = group.getAxis((byte) 1);
		double min = axis == null ? 0 : axis.minValue;
		double max = axis == null ? 1 : axis.maxValue;
		double slot = across / categories;
		double row = depth / Math.max(1, series);
		itemWidth = slot * ITEM_SHARE;
		itemDepth = row * ITEM_SHARE;
		polygons = new Polygon3D[series][categories];
		valuePoints = new CoordinatePoint[series][categories];
		basePoints = new CoordinatePoint[series][categories];
		double[] stack = new double[categories];
		for (int s = 0; s < series; s++) {
			DataPointCtrl item = (DataPointCtrl) context.getChild(s);
			int index = item.series == null ? s : chart.seriesTable.charts.indexOf(item.series);
			Double[] values = context.getContext().getValues(index);
			double z = s * row + (row - itemDepth) / 2;
			for (int c = 0; c < categories; c++) {
				if (values == null || c >= values.length || values[c] == null) {
					continue;
				}
				double from = group.isStacked() ? stack[c] : Math.max(min, Math.min(0, max));
				double to = group.isStacked() ? stack[c] + values[c].doubleValue() : values[c].doubleValue();
				stack[c] = to;
				double a = c * slot + (slot - itemWidth) / 2;
				double b0 = scale(from, min, max, along);
				double b1 = scale(to, min, max, along);
				valuePoints[s][c] = isFlipped() ? new CoordinatePoint(b1, a, z) : new CoordinatePoint(a, b1, z);
				basePoints[s][c] = isFlipped() ? new CoordinatePoint(b0, a, z) : new CoordinatePoint(a, b0, z);
			}
		}
		CoordinateSystem coordinates = getCoordinates();
		coordinates.setBounds(new double[] { 0, 0, 0 }, new double[] { group.width, group.height, depth },
				group.width, group.height, (int) depth);
	}

	private static double scale(double value, double min, double max, double length) {
		return max == min ? 0 : (value - min) / (max - min) * length;
	}
}

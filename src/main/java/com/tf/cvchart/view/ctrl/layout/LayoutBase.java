/*
 * Subclasses are built with a host and size every margin and gap through scale, so each comes out
 * as the fixed 5 times the host's current scale, rounded. The static helpers read the plot area's
 * chart, groups and legend without keeping any state of their own, and measureLabel asks the
 * context's drawer for text sizes.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesList;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.spreadsheet.doc.format.CellFont;
import java.awt.Rectangle;

/**
 * What the layouts of a chart share: the host's scale, by which their gaps and margins (given at
 * scale 1) grow, and what they ask of the plot area: its title, its legend and where it stands,
 * and the size of a text.
 */
public abstract class LayoutBase {

	/** The margin kept between the chart's edge and what is laid out along it, at scale 1. */
	private static final double MARGIN = 5.0;

	protected final LayoutHost host;

	public LayoutBase(LayoutHost host) {
		this.host = host;
	}

	/**
	 * A length given at scale 1 at the host's scale, rounded.
	 */
	protected final int scale(double value) {
		// Example: at scale 1.5 the 5-pixel margin becomes 7.5, which Math.round turns into 8; at
		// scale 0 every gap is 0.
		return (int) Math.round(value * host.getScale());
	}

	/**
	 * A length given at scale 1 at the host's scale (vertical: a height; the chart scales both
	 * ways alike).
	 */
	protected final int scale(double value, boolean vertical) {
		// The flag is not read, so heights and widths always scale alike.
		return scale(value);
	}

	protected final int leftMargin() {
		return scale(MARGIN);
	}

	protected final int rightMargin() {
		return scale(MARGIN);
	}

	protected final int bottomMargin() {
		return scale(MARGIN);
	}

	protected static boolean hasTitle(PlotAreaControl ctrl) {
		return ctrl.getTitle() != null;
	}

	/**
	 * Whether the chart shows its legend.
	 */
	protected static boolean hasLegend(PlotAreaControl ctrl) {
		DataSeriesCtrl legend = ctrl.getLegend();
		// A legend whose model's format is not visible counts as no legend; the cast takes the
		// legend's model to be a ChartLegend.
		return legend != null && ((ChartLegend) legend.model).format.visible;
	}

	/**
	 * Where the title starts from the top of the chart.
	 */
	protected final int topOffset(PlotAreaControl ctrl) {
		// Without a title the offset is 0.
		return hasTitle(ctrl) ? ctrl.getTitle().y : 0;
	}

	/**
	 * The gap left below the top part (the title) before what follows it.
	 */
	protected final int bottomOffset(PlotAreaControl ctrl) {
		// The parameter is not read; the gap is the scaled margin alone.
		return scale(MARGIN);
	}

	/**
	 * The size of the text in the font (its width and its lines' height) at (0, 0).
	 */
	protected final Rectangle measureLabel(ChartControl ctrl, short fontId, String text) {
		AbstractDrawer drawer = ctrl.getContext().getDrawer();
		CellFont font = drawer.getFont(fontId);
		// A null text is measured as empty. The limit -1 keeps trailing empty strings, so "a\n"
		// counts as two lines and a trailing newline adds a line's height.
		String[] lines = (text == null ? "" : text).split("\n", -1);
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			// The widest line sets the width.
			width = Math.max(width, drawer.getWidth(fontId, lines[i]));
		}
		// Example: a line height of 12.4 with three lines gives ceil(37.2) = 38.
		int height = (int) Math.ceil(drawer.heightOf(font) * lines.length);
		return new Rectangle(0, 0, width, height);
	}

	/**
	 * Shrinks the box to the space available, where it is larger.
	 */
	protected static void fitInto(Rectangle box, Rectangle available) {
		// Only the width and height shrink; x and y stay, and a box already smaller than the space
		// is left as it is.
		box.width = Math.min(box.width, available.width);
		box.height = Math.min(box.height, available.height);
	}

	protected static boolean isLabelVisible(TextLabelCtrl label) {
		String text = label.getText();
		// Null and empty text both count as not visible.
		return text != null && text.length() > 0;
	}

	/**
	 * Takes the label out of the layout: it is left with no size.
	 */
	protected static void hideLabel(TextLabelCtrl label) {
		// A zero-size box is what isVisible treats as not shown.
		label.setBounds(new Rectangle(0, 0, 0, 0));
	}

	protected static boolean isVisible(ChartControl ctrl) {
		// Null, a zero width or a zero height all mean not visible.
		return ctrl != null && ctrl.width > 0 && ctrl.height > 0;
	}

	/**
	 * Whether the chart shows its legend on the side (0 bottom, 1 corner, 2 top, 3 right, 4 left,
	 * 7 placed by hand).
	 */
	protected static boolean isLegendAt(PlotAreaControl parent, byte position) {
		// The position is compared with the legend control's getMarkerType value; a hidden legend
		// is never at any position.
		return hasLegend(parent) && parent.getLegend().getMarkerType() == position;
	}

	/**
	 * The title of an axis on the side (0 left, 1 bottom, 2 right, 3 top, 4 the series axis), the
	 * primary group's first, or null.
	 */
	protected static TextLabelCtrl getLabelAt(PlotAreaControl parent, byte position) {
		SeriesList groups = parent.getChart().getGroups();
		// Groups are asked in order and the first label found wins, so an earlier group's label
		// hides a later group's at the same position.
		for (int i = 0; i < groups.getChildCount(); i++) {
			TextLabelCtrl label = groups.getGroup(i).getLabelSet().get(position);
			if (label != null) {
				return label;
			}
		}
		return null;
	}

	protected static boolean hasLabelAt(PlotAreaControl parent, byte position) {
		return getLabelAt(parent, position) != null;
	}

	/**
	 * Whether the primary group joins its series by series lines (pie of pie, bar of pie).
	 */
	protected static boolean isSeriesLine(PlotAreaControl parent) {
		SeriesList groups = parent.getChart().getGroups();
		// Only the first group is asked; with no groups the answer is false.
		return groups.getChildCount() > 0 && ((ChartGroup) groups.getGroup(0).model).line != null;
	}

	/**
	 * Whether the plot keeps the default proportions of a chart without axes (pie, doughnut):
	 * the primary group's first chart type names its categories in the legend.
	 */
	protected static boolean isDefaultGap(PlotAreaControl parent) {
		SeriesList groups = parent.getChart().getGroups();
		// Only the first group's series are asked; with no groups the answer is false.
		return groups.getChildCount() > 0 && groups.getGroup(0).getSeries().isCategoryLabeled();
	}

	/**
	 * This gap and all the gaps below ignore their parameters and give the same scaled margin.
	 */
	protected final int titleGap(PlotAreaControl parent) {
		return scale(MARGIN);
	}

	protected final int topLegendGap(PlotAreaControl parent) {
		return scale(MARGIN);
	}

	protected final int leftLegendGap() {
		return scale(MARGIN);
	}

	protected final int rightLegendGap() {
		return scale(MARGIN);
	}

	protected final int bottomLegendGap() {
		return scale(MARGIN);
	}

	protected final int topLabelGap(PlotAreaControl parent) {
		return scale(MARGIN);
	}

	protected final int leftLabelGap(PlotAreaControl parent) {
		return scale(MARGIN);
	}

	protected final int rightLabelGap(PlotAreaControl parent) {
		return scale(MARGIN);
	}

	protected final int bottomLabelGap(PlotAreaControl parent) {
		return scale(MARGIN);
	}
}

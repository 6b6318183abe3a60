/*
 * Finds a target width, either picked (mode 0) or one step from each line's own width (modes 1 and
 * 2), and writes it into the line format of every selected shape that can have a line.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Line width of the selected shapes: mode 0 sets the width picked in the line-width gallery,
 * mode 1 makes each line a step thinner and mode 2 a step thicker (steps of 0.25, as the
 * gallery's quarter steps).
 */
public final class ShapeLineWidthAction extends MultiShapeAction {

	private static final double STEP = 0.25;

	private byte mode;

	public ShapeLineWidthAction(TFActivity context, int id, byte mode) {
		super(context, id);
		this.mode = mode;
	}

	@Override
	protected final void performEdit(ActionParams params) {
		double width = 0;
		if (mode == 0) {
			Object selected = getExtraSelected(params);
			if (selected == null) {
				return;
			}
			// The picked value is read through its string form, so both a number and numeric text
			// work; any other text throws NumberFormatException.
			width = Double.parseDouble(String.valueOf(selected));
		}

		List shapeList = collectSelectedShapes();
		if (shapeList == null) {
			return;
		}
		Iterator iter = shapeList.iterator();
		while (iter.hasNext()) {
			IShape shp = (IShape) iter.next();
			if (!ShapeUtil.canStroke(shp)) {
				continue;
			}
			// A shape with no line format of its own gets a new one, so a step starts from that
			// new format's width.
			LineFormat format = shp.isDefined(IShape.LINE_FORMAT) ? shp.getLineFormat() : new LineFormat();
			// In mode 0 every shape gets the same width; a picked width of 0 or less is skipped by
			// the check below as well.
			double newWidth = width;
			if (mode == 1) {
				newWidth = format.getDoubleProperty(LineFormat.widthKey) - STEP;
			} else if (mode == 2) {
				newWidth = format.getDoubleProperty(LineFormat.widthKey) + STEP;
			}
			// a thinner step below the smallest width keeps the line as it is
			if (newWidth <= 0) {
				continue;
			}
			// The line is made visible, so a shape whose line was hidden shows it after a width
			// change.
			format.setVisible(true);
			format.setWidth(newWidth);
			shp.setLineFormat(format);
		}
	}
}

/*
 * Reads a shape's gradient into the shared fill context. The gradFill start under spPr sets the
 * gradient fill type and an empty gradClrs list; each gs start stores its position in
 * context.gradientStopPosition, which ColorHandler reads when the stop's color ends to add one
 * GradientColorElement per stop. Direction, path and rectangle children are read only when their
 * nearest gradFill sits in spPr, so a gradient in a line or elsewhere leaves the shape's fill
 * alone.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * gradFill of a shape with its stops (gs), its direction (lin) or path (path, fillToRect) and
 * tile (tileRect); the stops' colors are read by the color handler.
 */
public class GradientFillHandler extends DrawingMLTagHandler {

	/** the fill type of a gradient fill */
	private static final int GRADIENT = 10;

	/** the path gradients' shapes by number */
	private static final String[] PATH_TYPES = { "rect", "circle", "shape" };

	/** how a gradient's tile repeats, by number */
	private static final String[] FLIP_MODES = { "none", "x", "y", "xy" };

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		if ("gradFill".equals(name)) {
			if (!"spPr".equals(context.getAncestor(1))) {
				return;
			}
			FillFormatContext fill = FillHandler.getFillContext(context);
			fill.fillType = Integer.valueOf(GRADIENT);
			fill.gradClrs = new ArrayList();
			// True unless the attribute is "0" or "false", so an absent rotWithShape gives true.
			fill.rotWithShape = !"0".equals(attributes.getValue("rotWithShape")) && !"false".equals(attributes.getValue("rotWithShape"));
			// An absent or unknown flip keeps flipMode as it was.
			int flip = indexOf(FLIP_MODES, attributes.getValue("flip"));
			if (flip != -1) {
				fill.flipMode = flip;
			}
			return;
		}
		// Children of a gradFill outside spPr, for example in ln, are ignored.
		if (!context.isInside("gradFill") || !"spPr".equals(ancestorOfGradient(context))) {
			return;
		}
		FillFormatContext fill = FillHandler.getFillContext(context);
		if ("gs".equals(name)) {
			// "50000" gives 0.5 and an absent pos 0; each stop overwrites it, so a color is paired
			// with the position of the stop around it.
			context.gradientStopPosition = fraction(attributes.getValue("pos"));
		} else if ("lin".equals(name)) {
			if (attributes.getValue("ang") != null) {
				// ang 5400000 gives 90 degrees; an absent ang leaves the angle unchanged.
				fill.gradientAngle = Double.valueOf(Integer.parseInt(attributes.getValue("ang")) / 60000d);
			}
			// Same rule as rotWithShape: only "0" or "false" give false.
			fill.gradientScaled = !"0".equals(attributes.getValue("scaled")) && !"false".equals(attributes.getValue("scaled"));
		} else if ("path".equals(name)) {
			// -1 for an absent or unknown path.
			fill.gradientPath = indexOf(PATH_TYPES, attributes.getValue("path"));
		} else if ("fillToRect".equals(name)) {
			fill.gradientFillToRect = toBounds(attributes);
		} else if ("tileRect".equals(name)) {
			fill.tileRect = toBounds(attributes);
		}
	}

	/** The element holding the gradFill the current element stands in. */
	private static String ancestorOfGradient(DrawingMLImportContext context) {
		// Walks up from the parent to the nearest gradFill: at spPr/gradFill/gsLst/gs, depth 2 is
		// gradFill and depth 3 gives spPr. Null when no gradFill is above.
		for (int depth = 1; context.getAncestor(depth) != null; depth++) {
			if ("gradFill".equals(context.getAncestor(depth))) {
				return context.getAncestor(depth + 1);
			}
		}
		return null;
	}

	private static RatioBounds toBounds(Attributes attributes) {
		// r and b are insets from the right and bottom, so they are stored as 1 minus the
		// fraction: l=10000 and r=20000 give 0.1 and 0.8.
		return new RatioBounds(fraction(attributes.getValue("l")), fraction(attributes.getValue("t")),
				1 - fraction(attributes.getValue("r")), 1 - fraction(attributes.getValue("b")));
	}

	private static double fraction(String value) {
		// 100000 is the whole, so 25000 gives 0.25; an absent value gives 0.
		return value == null ? 0 : Integer.parseInt(value) / 100000d;
	}

	/**
	 * -1 when no name matches, a null name included.
	 */
	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}

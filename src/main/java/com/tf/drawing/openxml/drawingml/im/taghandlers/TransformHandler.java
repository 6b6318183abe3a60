/*
 * Reads xfrm's rotation and flips into the context, and its off and ext children into
 * context.bounds, converted to twips. off and ext count only directly under xfrm, so the same
 * names elsewhere are ignored.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * xfrm, with its off and ext: the shape's rotation and flips, and its bounds (EMU read as
 * twips).
 */
public class TransformHandler extends DrawingMLTagHandler {

	/** EMU in a twip */
	private static final int EMU_PER_TWIP = 635;

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		if ("xfrm".equals(name)) {
			String rot = attributes.getValue("rot");
			if (rot != null) {
				// rot 5400000 gives 90 degrees; an absent rot leaves the rotation unchanged.
				context.shapeContext.rotation = Double.valueOf(Integer.parseInt(rot) / 60000d);
			}
			// Both flips are set on every xfrm, so an absent flip resets to false.
			context.flipH = isTrue(attributes.getValue("flipH"));
			context.flipV = isTrue(attributes.getValue("flipV"));
			return;
		}
		if (!"xfrm".equals(context.getAncestor(1))) {
			return;
		}
		// Created on the first off or ext and reused, so both fill the same rectangle.
		if (context.bounds == null) {
			context.bounds = new RectangularBounds();
		}
		if ("off".equals(name)) {
			context.bounds.getRect().x = toTwips(attributes.getValue("x"));
			context.bounds.getRect().y = toTwips(attributes.getValue("y"));
		} else if ("ext".equals(name)) {
			context.bounds.getRect().width = toTwips(attributes.getValue("cx"));
			context.bounds.getRect().height = toTwips(attributes.getValue("cy"));
		}
	}

	private static boolean isTrue(String value) {
		// Only "1" or "true" are true; anything else, null included, is false.
		return "1".equals(value) || "true".equals(value);
	}

	private static int toTwips(String emu) {
		// 914400 EMU give 1440 twips; Math.round rounds half up, so 317 gives 0 and 318 gives 1;
		// an absent value gives 0.
		return emu == null ? 0 : (int) Math.round(Long.parseLong(emu) / (double) EMU_PER_TWIP);
	}
}

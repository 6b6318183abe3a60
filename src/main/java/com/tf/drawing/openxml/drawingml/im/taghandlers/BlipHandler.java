/*
 * Reads blip, its grayscl, biLevel and lum effects, and srcRect into the shape context's blip
 * format. Numeric attributes are integers where 100000 stands for a whole, so each is divided by
 * WHOLE before use. The handler acts only on start tags. It shares one lazily created blip format
 * per shape context, which every blip-related element fills in.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.util.ShapeFormatUtil;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * blip, its effects (grayscl, biLevel, lum) and srcRect of a picture fill: the picture the blip
 * embeds (by its relationship id), how it is recolored and the part of it that is shown. The
 * duotone's colors are read by the color handler.
 */
public class BlipHandler extends DrawingMLTagHandler {

	/** the value of a whole inset */
	private static final double WHOLE = 100000d;

	/** the namespace of relationship ids */
	private static final String RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		// Called for every element this handler gets, so even a lone srcRect creates the blip
		// format.
		BlipFormatContext blip = getBlipContext(context);
		if ("blip".equals(name)) {
			// The embed attribute is looked up by the relationships namespace URI; without an
			// image manager, or without the attribute, the image index stays unset.
			String embed = attributes.getValue(RELATIONSHIPS, "embed");
			if (embed != null && context.imageManager != null) {
				blip.imageIndex = Integer.valueOf(context.imageManager.getImageIndexFromRelationId(embed));
			}
		} else if ("grayscl".equals(name)) {
			blip.grayScale = Boolean.TRUE;
		} else if ("biLevel".equals(name)) {
			// A missing threshold counts as 0; thresh="50000" gives 0.5.
			blip.biLevel = Double.valueOf(inset(attributes, "thresh"));
		} else if ("lum".equals(name)) {
			// brightness and contrast run from -100% to 100%, the middle of the format's 0 to 100
			if (attributes.getValue("bright") != null) {
				// bright="20000" becomes 0.2, then 60 percent through toPercent, before the
				// conversion to an offset.
				blip.bright = Double.valueOf(ShapeFormatUtil.percentToOffset(toPercent(inset(attributes, "bright"))));
			}
			if (attributes.getValue("contrast") != null) {
				blip.contrast = Double.valueOf(ShapeFormatUtil.percentToAlpha(toPercent(inset(attributes, "contrast"))));
			}
		} else if ("srcRect".equals(name)) {
			// Left and top are the insets themselves, while right and bottom are passed as 1 minus
			// their insets. For example, l="10000" and r="20000" give 0.1 and 0.8; a missing inset
			// counts as 0.
			blip.cropBounds = new RatioBounds(inset(attributes, "l"), inset(attributes, "t"),
					1 - inset(attributes, "r"), 1 - inset(attributes, "b"));
		}
	}

	/** A fraction from -1 to 1 as a percent from 0 to 100. */
	private static int toPercent(double fraction) {
		// Maps -1 to 0, 0 to 50 and 1 to 100, rounding to the nearest whole percent.
		return (int) Math.round((fraction + 1) * 50);
	}

	private static double inset(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		// A missing attribute is 0; a value that is not an integer throws NumberFormatException
		// out of the parse.
		return value == null ? 0 : Integer.parseInt(value) / WHOLE;
	}

	/**
	 * Creates the blip format the first time it is needed and then returns that same object for
	 * the rest of the parse.
	 */
	static BlipFormatContext getBlipContext(DrawingMLImportContext context) {
		if (context.shapeContext.blipFormatContext == null) {
			context.shapeContext.blipFormatContext = new BlipFormatContext();
		}
		return context.shapeContext.blipFormatContext;
	}
}

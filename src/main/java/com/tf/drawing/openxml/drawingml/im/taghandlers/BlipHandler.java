package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * blip and srcRect of a picture fill: the picture the blip embeds (by its relationship id) and
 * the part of it that is shown.
 */
public class BlipHandler extends DrawingMLTagHandler {

	/** the value of a whole inset */
	private static final double WHOLE = 100000d;

	/** the namespace of relationship ids */
	private static final String RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		BlipFormatContext blip = getBlipContext(context);
		if ("blip".equals(name)) {
			String embed = attributes.getValue(RELATIONSHIPS, "embed");
			if (embed != null && context.imageManager != null) {
				blip.imageIndex = Integer.valueOf(context.imageManager.getImageIndexFromRelationId(embed));
			}
		} else if ("srcRect".equals(name)) {
			blip.cropBounds = new RatioBounds(inset(attributes, "l"), inset(attributes, "t"),
					1 - inset(attributes, "r"), 1 - inset(attributes, "b"));
		}
	}

	private static double inset(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value == null ? 0 : Integer.parseInt(value) / WHOLE;
	}

	private static BlipFormatContext getBlipContext(DrawingMLImportContext context) {
		if (context.shapeContext.blipFormatContext == null) {
			context.shapeContext.blipFormatContext = new BlipFormatContext();
		}
		return context.shapeContext.blipFormatContext;
	}
}

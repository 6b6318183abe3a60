/*
 * Builds a new shadow context at each outerShdw start, replacing any earlier one, so the color
 * ColorHandler routes at the end of the shadow's color lands in it. Attributes that are absent
 * leave the context's own defaults.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * outerShdw: the shadow's distance, direction, scales and alignment; its color is read by the
 * color handler.
 */
public class OuterShadowHandler extends DrawingMLTagHandler {

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		ShadowFormatContext shadow = new ShadowFormatContext();
		if (attributes.getValue("dist") != null) {
			// The distance stays in EMU.
			shadow.dist = Long.parseLong(attributes.getValue("dist"));
		}
		if (attributes.getValue("dir") != null) {
			// 2700000 gives 45 degrees.
			shadow.dir = Integer.parseInt(attributes.getValue("dir")) / 60000d;
		}
		if (attributes.getValue("sx") != null) {
			// sx and sy are read through DrawingMLSTPercentage.
			shadow.scaleX = DrawingMLSTPercentage.valueOf(attributes.getValue("sx")).getValue();
		}
		if (attributes.getValue("sy") != null) {
			shadow.scaleY = DrawingMLSTPercentage.valueOf(attributes.getValue("sy")).getValue();
		}
		// Kept as text, null when absent.
		shadow.align = attributes.getValue("algn");
		context.shapeContext.shadowFormatContext = shadow;
	}
}

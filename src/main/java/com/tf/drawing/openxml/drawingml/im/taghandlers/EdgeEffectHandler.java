/*
 * Records the radius of a glow or soft edge on the shape context at the element's start, creating
 * a fresh context each time. The glow context made here is the one ColorHandler later fills with
 * the glow's color and alpha.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.GlowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.SoftEdgesFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * glow and softEdge: their radius (EMU); the glow's color is read by the color handler.
 */
public class EdgeEffectHandler extends DrawingMLTagHandler {

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		String rad = attributes.getValue("rad");
		// A missing rad counts as 0; a non-numeric one makes Long.valueOf throw
		// NumberFormatException.
		Long radius = rad == null ? Long.valueOf(0) : (Long) parseValue(rad);
		if ("glow".equals(name)) {
			GlowFormatContext glow = new GlowFormatContext();
			glow.radius = radius;
			// The new context replaces any earlier glow, with its color and alpha.
			context.shapeContext.glowContext = glow;
		} else if ("softEdge".equals(name)) {
			SoftEdgesFormatContext softEdges = new SoftEdgesFormatContext();
			softEdges.radius = radius;
			context.shapeContext.softEdgesContext = softEdges;
		}
	}

	/** A radius in EMU. */
	@Override
	public Object parseValue(String value) {
		return Long.valueOf(value);
	}
}

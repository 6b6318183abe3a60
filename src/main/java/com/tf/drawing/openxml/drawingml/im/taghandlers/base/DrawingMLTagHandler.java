/*
 * Base for the element handlers: start and end do nothing, so a subclass overrides only the event
 * it needs. parseValue returns the text unchanged unless overridden, as EdgeEffectHandler does
 * with Long and GeometryHandler with Integer, and those callers cast the result to that type.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

/**
 * Reads one DrawingML element into the import context: its start tag with its attributes, and
 * its end. parseValue reads an attribute's text as the element's type gives it.
 */
public abstract class DrawingMLTagHandler {

	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
	}

	public void end(DrawingMLImportContext context, String name) {
	}

	/** The attribute's value as this element reads it; the text itself by default. */
	public Object parseValue(String value) {
		return value;
	}
}

/*
 * Copies cNvPr's name and descr attributes onto the import context.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * cNvPr: the shape's name and description.
 */
public class NonVisualPropertiesHandler extends DrawingMLTagHandler {

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		// Each start overwrites both, and an absent attribute sets null.
		context.name = attributes.getValue("name");
		context.description = attributes.getValue("descr");
	}
}

package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * noFill and solidFill of a shape (in spPr) or of its line (in ln); the solid fill's color is
 * read by the color handler.
 */
public class FillHandler extends DrawingMLTagHandler {

	/** the fill type of a solid fill */
	private static final int SOLID = 0;

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		String parent = context.getAncestor(1);
		if ("ln".equals(parent)) {
			if ("noFill".equals(name)) {
				getLineContext(context).noStroke = true;
			}
			return;
		}
		if (!"spPr".equals(parent)) {
			return;
		}
		FillFormatContext fill = getFillContext(context);
		if ("noFill".equals(name)) {
			fill.noFill = Boolean.TRUE;
		} else if ("solidFill".equals(name)) {
			fill.fillType = Integer.valueOf(SOLID);
		}
	}

	static FillFormatContext getFillContext(DrawingMLImportContext context) {
		if (context.shapeContext.fillFormatContext == null) {
			context.shapeContext.fillFormatContext = new FillFormatContext();
		}
		return context.shapeContext.fillFormatContext;
	}

	static LineFormatContext getLineContext(DrawingMLImportContext context) {
		if (context.shapeContext.lineFormatContext == null) {
			context.shapeContext.lineFormatContext = new LineFormatContext();
		}
		return context.shapeContext.lineFormatContext;
	}
}

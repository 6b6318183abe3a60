/*
 * Reads a fill element's kind into the shape's fill context when its parent is spPr, or into the
 * line context when its parent is ln; fills under other parents are ignored. getFillContext and
 * getLineContext create those contexts on first use and are also called by the color, gradient and
 * line handlers, so every handler reading one shape writes into the same two objects. The fill's
 * colors arrive later, when ColorHandler sees each color's end.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLPatternMapper;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * noFill, solidFill and pattFill of a shape (in spPr), noFill of its line (in ln); the colors
 * are read by the color handler.
 */
public class FillHandler extends DrawingMLTagHandler {

	/** the fill type of a solid fill */
	private static final int SOLID = 0;

	/** the fill type of a pattern fill */
	private static final int PATTERN = 1;

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		String parent = context.getAncestor(1);
		if ("ln".equals(parent)) {
			if ("noFill".equals(name)) {
				// Within ln only noFill is recorded; the line's color is taken by ColorHandler.
				getLineContext(context).noStroke = true;
			}
			return;
		}
		if (!"spPr".equals(parent)) {
			return;
		}
		FillFormatContext fill = getFillContext(context);
		if ("noFill".equals(name)) {
			// noFill only sets this flag and leaves fillType as it was.
			fill.noFill = Boolean.TRUE;
		} else if ("solidFill".equals(name)) {
			fill.fillType = Integer.valueOf(SOLID);
		} else if ("pattFill".equals(name)) {
			// the pattern is drawn from the picture the document keeps for it
			fill.fillType = Integer.valueOf(PATTERN);
			// toPatternIndex returns -1 for a prst it cannot map; then, or without an image
			// manager, imageIndex is left unchanged.
			int pattern = DrawingMLPatternMapper.toPatternIndex(attributes.getValue("prst"));
			if (pattern != -1 && context.imageManager != null) {
				fill.imageIndex = Integer.valueOf(context.imageManager.getImageIndexFromPatternIndex(pattern));
			}
		}
	}

	/**
	 * Creates the fill context on the first call and returns that same object afterwards.
	 */
	static FillFormatContext getFillContext(DrawingMLImportContext context) {
		if (context.shapeContext.fillFormatContext == null) {
			context.shapeContext.fillFormatContext = new FillFormatContext();
		}
		return context.shapeContext.fillFormatContext;
	}

	/**
	 * Creates the line context on the first call and returns that same object afterwards.
	 */
	static LineFormatContext getLineContext(DrawingMLImportContext context) {
		if (context.shapeContext.lineFormatContext == null) {
			context.shapeContext.lineFormatContext = new LineFormatContext();
		}
		return context.shapeContext.lineFormatContext;
	}
}

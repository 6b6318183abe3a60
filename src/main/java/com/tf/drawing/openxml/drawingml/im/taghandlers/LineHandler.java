package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * ln: the line's width (EMU read as points).
 */
public class LineHandler extends DrawingMLTagHandler {

	/** EMU in a point */
	private static final double EMU_PER_POINT = 12700;

	@Override
	public void start(DrawingMLImportContext context, String name, Attributes attributes) {
		String width = attributes.getValue("w");
		if (width != null) {
			FillHandler.getLineContext(context).width = Double.valueOf(Integer.parseInt(width) / EMU_PER_POINT);
		}
	}
}

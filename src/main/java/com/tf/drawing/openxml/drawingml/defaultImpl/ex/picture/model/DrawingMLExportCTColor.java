/*
 * Export view of a single color that builds its color choice through the context's property
 * factory from the stored MSOColor and shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTColor extends DrawingMLCTColor {

	MSOColor color = null;
	IShape shape = null;
	protected PictureParts context = null;
	
	public DrawingMLExportCTColor(PictureParts context) {
		this.context = context;
	}

	@Override
	public final DrawingMLEGColorChoice getColorChoice() {
		// A new choice is built on each call from context.properties, which must be set; color and
		// shape are passed as they are, null included.
		DrawingMLExportEGColorChoice colorObject = context.properties.createEGColorChoice(context);
		colorObject.setColor(color);
		colorObject.setShape(shape);

		return colorObject;
	}
}

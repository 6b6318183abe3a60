/*
 * Export view of a duotone effect that holds two colors and their shape; DrawingMLExportCTBlip
 * fills these fields from the blip format's duotone colors.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTDuotoneEffect extends DrawingMLCTDuotoneEffect {

	MSOColor foreColor = null;
	MSOColor secondColor = null;
	IShape shape = null;
	
	protected PictureParts context = null;
	public DrawingMLExportCTDuotoneEffect(PictureParts context) {
		this.context = context;
	}

	@Override
	public final Iterator getColorChoices() {
		// The second color is added before the fore color, so the iterator yields them in that
		// order; swapping the two adds would swap the order of the two tones.
		List<DrawingMLExportEGColorChoice> list = new ArrayList();
		// Each choice comes from the context's property factory, so context.properties must be
		// set.
		DrawingMLExportEGColorChoice secondColorObject = context.properties.createEGColorChoice(context);
		secondColorObject.setColor(secondColor);
		secondColorObject.setShape(shape);
		list.add(secondColorObject);
		DrawingMLExportEGColorChoice foreColorObject = context.properties.createEGColorChoice(context);
		foreColorObject.setColor(foreColor);
		foreColorObject.setShape(shape);
		list.add(foreColorObject);
		return list.iterator();
	}
}

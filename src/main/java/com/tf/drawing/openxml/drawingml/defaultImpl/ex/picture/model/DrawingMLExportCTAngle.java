/*
 * Export-side angle that wraps a plain degree value and hands it out as a DrawingML angle type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTAngle extends DrawingMLCTAngle {
	/**
	 * Package-private and set directly by callers in this package; if never assigned it stays 0.0,
	 * giving a zero angle.
	 */
	double degree;
	
	protected PictureParts context = null;
	public DrawingMLExportCTAngle(PictureParts context) {
		this.context = context;
	}
	
	
	@Override
	public final DrawingMLSTAngle getAngle() {
		// A fresh value is built on each call, so a later change to degree shows up in the next
		// result.
		DrawingMLSTAngle value = new DrawingMLSTAngle();
		value.setDegrees(degree);
		return value;
	}
}

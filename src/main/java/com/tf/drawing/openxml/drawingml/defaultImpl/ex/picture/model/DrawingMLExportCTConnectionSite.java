/*
 * Wraps an existing connection site for export, forwarding its angle unchanged and wrapping its
 * position in an export adjustable point.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTConnectionSite extends DrawingMLCTConnectionSite {

	/**
	 * Must be set before either getter runs, since both read it directly.
	 */
	DrawingMLCTConnectionSite connectionSite = null;
	protected PictureParts context = null;
	
	public DrawingMLExportCTConnectionSite(PictureParts context) {
		this.context = context;
	}

	@Override
	public final DrawingMLCTAdjPoint2D getPosition() {
		// The source position goes into adjPoint2D, so the export point delegates x and y to it
		// instead of converting its own coordinate.
		DrawingMLExportCTAdjPoint2D adjPoint2D = new DrawingMLExportCTAdjPoint2D(context);
		adjPoint2D.adjPoint2D = connectionSite.getPosition();
		return adjPoint2D;
	}

	@Override
	public final DrawingMLSTAdjAngle getAngle() {
		return connectionSite.getAngle();
	}

}

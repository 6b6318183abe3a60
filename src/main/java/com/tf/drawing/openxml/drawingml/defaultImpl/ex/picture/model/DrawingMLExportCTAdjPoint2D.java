/*
 * Export-side adjustable point that answers x and y either from a wrapped existing point or by
 * converting a raw coordinate through a geometry converter, with the wrapped point taking priority
 * whenever it is set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.ShapeGeometryConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.vml.ArgumentPoint;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTAdjPoint2D extends DrawingMLCTAdjPoint2D {

	
	private ArgumentPoint coord = null;
	private ShapeGeometryConverter customGeomGen = null;

	/**
	 * When set, getX and getY delegate to this point and ignore coord and customGeomGen.
	 */
	DrawingMLCTAdjPoint2D adjPoint2D = null;
	
	protected PictureParts context = null;

	public DrawingMLExportCTAdjPoint2D(PictureParts context) {
		this.context = context;
	}

	
	@Override
	public final DrawingMLSTAdjCoordinate getX() {
		if(adjPoint2D != null){
			return adjPoint2D.getX();
		} else {
			// Reached only when no wrapped point is set, so coord and customGeomGen must both be
			// non-null here.
			return customGeomGen.generateAdjCoord(coord.x);	
		}
		
	}

	@Override
	public final DrawingMLSTAdjCoordinate getY() {
		if(adjPoint2D != null){
			return adjPoint2D.getY();
		} else {
			return customGeomGen.generateAdjCoord(coord.y);
		}
		
	}
}

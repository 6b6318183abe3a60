/*
 * Export-side adjust handle list that only keeps the picture context and overrides none of the
 * inherited accessors.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.ShapeGeometryConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTAdjustHandleList extends DrawingMLCTAdjustHandleList {
	
	private AdjustHandle[] handles = null;
	private ShapeGeometryConverter customGeomGen = null;
	
	protected PictureParts context = null;

	/**
	 * Created by DrawingMLExportCTCustomGeometry2D.getAhLst, which passes its own context and sets
	 * nothing else.
	 */
	public DrawingMLExportCTAdjustHandleList(PictureParts context) {
		this.context = context;
	}

	
	
}

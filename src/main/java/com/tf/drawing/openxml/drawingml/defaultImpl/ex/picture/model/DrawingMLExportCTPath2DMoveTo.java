/*
 * Wraps a source move-to element for export and hands its point back as a
 * DrawingMLExportCTAdjPoint2D bound to the same PictureParts context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;

/**
 * CT_Path2DMoveTo의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DMoveTo extends DrawingMLCTPath2DMoveTo{

	/**
	 * xxxExport wrap할 원본 구조
	 */
	DrawingMLCTPath2DMoveTo path2DMoveTo = null;
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPath2DMoveTo(PictureParts context){
		this.context = context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLCTAdjPoint2D getPt() {
		// path2DMoveTo has no setter here, so same-package code must assign it first; each call
		// builds a new wrapper around the source point instead of caching one.
		DrawingMLExportCTAdjPoint2D path2d = new DrawingMLExportCTAdjPoint2D(context);
		path2d.adjPoint2D = path2DMoveTo.getPt();
		return path2d;
	}
}

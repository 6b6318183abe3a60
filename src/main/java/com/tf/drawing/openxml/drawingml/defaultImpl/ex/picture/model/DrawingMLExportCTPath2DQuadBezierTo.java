/*
 * Wraps a source quadratic Bézier segment for export by re-wrapping its points one by one as
 * DrawingMLExportCTAdjPoint2D objects that share this object's PictureParts context.
 * path2dQuadBezierTo must be assigned before getPtIterator is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CT_Path2DQuadBezierTo의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DQuadBezierTo  extends DrawingMLCTPath2DQuadBezierTo{
	
	/**
	 * xxxExport wrap할 원본 구조
	 */
	DrawingMLCTPath2DQuadBezierTo path2dQuadBezierTo = null;
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPath2DQuadBezierTo(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Iterator getPtIterator() {
		// The points are copied into a new list in source order, so the returned iterator keeps
		// that order; a source element that is not a DrawingMLCTAdjPoint2D fails the cast below
		// with ClassCastException.
		List res = new ArrayList();
		Iterator itr = path2dQuadBezierTo.getPtIterator();
		while(itr.hasNext()){
			DrawingMLExportCTAdjPoint2D adjPoint2D = new DrawingMLExportCTAdjPoint2D(context);
			adjPoint2D.adjPoint2D = (DrawingMLCTAdjPoint2D)itr.next();
			res.add(adjPoint2D);
		}
		return res.iterator();
	}
}

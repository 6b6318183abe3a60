/*
 * Produces the non-visual parts of a picture for export by passing the same AutoShape and
 * PictureParts context into a drawing-properties wrapper and a picture-properties wrapper. shape
 * is package-private with no setter here, so same-package code must assign it before either getter
 * runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;

/**
 * CT_PictureNonVisual의 export version
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPictureNonVisual extends DrawingMLCTPictureNonVisual{
	
	/** export version의 기본적인 자료구조 */
	AutoShape shape = null;
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPictureNonVisual(PictureParts context){
		this.context = context;
	}
	
	/** {@inheritDoc} */
	@Override
	public final DrawingMLCTNonVisualDrawingProps getCNvPr() {
		// A new wrapper is made on each call; nothing is cached between calls.
		DrawingMLExportCTNonVisualDrawingProps nv = new DrawingMLExportCTNonVisualDrawingProps(context);
		nv.shape = shape;
		
		return nv;
	}

	/** {@inheritDoc} */
	@Override
	public final DrawingMLCTNonVisualPictureProperties getCNvPicPr() {
		
	    // This wrapper receives the shape through its constructor, while the drawing-properties
	    // wrapper gets it by field.
	    return new DrawingMLExportCTNonVisualPictureProperties(context, shape);
	}
}

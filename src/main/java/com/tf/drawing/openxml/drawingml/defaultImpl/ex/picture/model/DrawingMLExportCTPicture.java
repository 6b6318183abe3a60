/*
 * Builds the export view of a picture from one AutoShape. Each getter creates a fresh child
 * wrapper that shares this object's PictureParts context and hands it the shape, or parts taken
 * from it. shape must be set before any getter runs, since every getter reads it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;

/**
 * CT_Picture의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPicture extends DrawingMLCTPicture{
	/* export version의 기본적인 자료구조 */
	public AutoShape shape = null;
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	
	/** constructor */
	public DrawingMLExportCTPicture(PictureParts context){
		this.context = context;
	}
	
	/** {@inheritDoc} */
	@Override
	public final DrawingMLCTPictureNonVisual getNvPicPr() {
		DrawingMLExportCTPictureNonVisual nv = new DrawingMLExportCTPictureNonVisual(context);
		nv.shape = shape;
		return nv;
	}

	/** {@inheritDoc} */
	@Override
	public final DrawingMLCTBlipFillProperties getBlipFill() {
		// The blip and fill formats are read from the shape at call time, so the returned wrapper
		// reflects the shape's state as of this call.
		DrawingMLExportCTBlipFillProperties blipFill = new DrawingMLExportCTBlipFillProperties(context);
		blipFill.blipFormat = shape.getBlipFormat();
		blipFill.fillFormat = shape.getFillFormat();
		blipFill.shape = shape;
		return blipFill;
	}

	/** {@inheritDoc} */
	@Override
	public final DrawingMLCTShapeProperties getSpPr() {
		// This child takes its shape through setShape, while the other two children get it by
		// field assignment.
		DrawingMLExportCTShapeProperties shapeProperty = new DrawingMLExportCTShapeProperties(context);
		shapeProperty.setShape(shape);
		return shapeProperty;
	}
}

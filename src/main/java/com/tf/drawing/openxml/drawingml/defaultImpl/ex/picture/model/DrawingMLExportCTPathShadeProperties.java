/*
 * Serves gradient path-shade values for export from a GradientProperty rather than from a wrapped
 * element. Both the fill-to rectangle and the path kind are read from gradientProperty, which the
 * caller must set before either getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;

/**
 * CT_PathShadeProperties의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPathShadeProperties extends DrawingMLCTPathShadeProperties{
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** gradientProperty */
	public GradientProperty gradientProperty = null;
	
	/** constructor */
	public DrawingMLExportCTPathShadeProperties(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLCTRelativeRect getFillToRect() {
		// A new rectangle wrapper is made on every call, sharing this object's context and taking
		// the property's fillToRect as its bound.
		DrawingMLExportCTRelativeRect ctRelativeRect = new DrawingMLExportCTRelativeRect(context);
		ctRelativeRect.bound = gradientProperty.fillToRect;
		return ctRelativeRect;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getPath() {
		// Returned as stored, with no mapping.
		return gradientProperty.path;
	}
}

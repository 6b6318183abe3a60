/*
 * Exposes a stored angle in degrees as a DrawingML positive fixed angle for export.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_PositiveFixedAngle의 ex version
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPositiveFixedAngle extends DrawingMLCTPositiveFixedAngle{
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	double degree;
	
	/** constructor */
	public DrawingMLExportCTPositiveFixedAngle(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTPositiveFixedAngle getVal() {
		DrawingMLSTPositiveFixedAngle sr = new DrawingMLSTPositiveFixedAngle();
		// The degree value is handed to setDegrees unchanged, leaving any unit conversion to that
		// type; degree has no setter, defaults to 0, and is assigned by same-package code.
		sr.setDegrees(degree);
		return sr;
	}
	
}

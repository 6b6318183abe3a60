/*
 * Exposes a java.awt.Dimension as DrawingML cx and cy extents for export. size is package-private,
 * has no setter here, and must be assigned before either getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.awt.Dimension;

/**
 * CT_PositiveSize2D의 export version
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPositiveSize2D extends DrawingMLCTPositiveSize2D{
	
	/** size를 갖는 구조 */
	Dimension size = null;
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPositiveSize2D(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTPositiveCoordinate getCx() {
		DrawingMLSTPositiveCoordinate result = new DrawingMLSTPositiveCoordinate();
		// Dimension.getWidth returns the int width widened to double, so a width of 914400 is
		// passed as 914400.0, with no unit conversion here.
		result.setValue(size.getWidth());
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTPositiveCoordinate getCy() {
		DrawingMLSTPositiveCoordinate result = new DrawingMLSTPositiveCoordinate();
		// Height follows the same path as width.
		result.setValue(size.getHeight());
		return result;
	}
}

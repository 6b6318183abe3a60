/*
 * Exposes a java.awt.Point as DrawingML x and y coordinates for export; the point is set through
 * setPoint and read again on each getter call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import java.awt.Point;

/***
 * CT_Point2D의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPoint2D extends DrawingMLCTPoint2D{

    /** x좌표, y좌표를 갖고 있는 자료구조 */
	protected Point point;
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPoint2D(PictureParts context){
		this.context = context;
	}
	
	/** point를 setting한다 */
	public final void setPoint(Point point){
		// The Point is kept by reference, so later changes to its x or y show up in the next getX
		// or getY; it must be set before either getter runs.
		this.point = point;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTCoordinate getX() {
		DrawingMLSTCoordinate result = new DrawingMLSTCoordinate();
		// The int x goes in unchanged, so x 120 gives a coordinate of 120, with no unit conversion
		// here.
		result.setValue(point.x);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTCoordinate getY() {
		DrawingMLSTCoordinate result = new DrawingMLSTCoordinate();
		result.setValue(point.y);
		return result;
	}
}

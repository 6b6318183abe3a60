/*
 * Wrap polygon made of a start point and further points, which applyWrapPath turns into the shape
 * context's point array.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

import java.util.ArrayList;

public class OdfDrawingMLImportCTWrapPath extends DrawingMLObject {
	
	public Boolean edited;
	public DrawingMLCTPoint2D start;
	/**
	 * Each element must be a DrawingMLCTPoint2D, because applyWrapPath casts it.
	 */
	ArrayList lineTos;
}

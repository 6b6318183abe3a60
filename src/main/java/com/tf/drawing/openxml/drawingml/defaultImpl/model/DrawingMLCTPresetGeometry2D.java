/*
 * Holds a preset shape name and its guide list of adjust values; as a DrawingMLObject it can be
 * the geometry group's chosen element.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element PresetGeometry2D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPresetGeometry2D extends DrawingMLObject {
	public DrawingMLCTGeomGuideList avLst;
	public String prst;

	public DrawingMLCTGeomGuideList getAvLst() {
		return avLst;
	}

	public String getPrst() {
		return prst;
	}

}

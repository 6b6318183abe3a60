/*
 * Holds the six lists and rectangle of a custom geometry; adjust values, guides, handles,
 * connection sites, paths and the text rectangle are each null when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element CustomGeometry2D: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTCustomGeometry2D extends DrawingMLObject {
	/**
	 * Adjust values share the guide list type with gdLst, so both are read the same way.
	 */
	public DrawingMLCTGeomGuideList avLst;
	public DrawingMLCTGeomGuideList gdLst;
	public DrawingMLCTAdjustHandleList ahLst;
	public DrawingMLCTConnectionSiteList cxnLst;
	public DrawingMLCTPath2DList pathLst;
	public DrawingMLCTGeomRect rect;

	public DrawingMLCTGeomGuideList getAvLst() {
		return avLst;
	}

	public DrawingMLCTGeomGuideList getGdLst() {
		return gdLst;
	}

	public DrawingMLCTAdjustHandleList getAhLst() {
		return ahLst;
	}

	public DrawingMLCTConnectionSiteList getCxnLst() {
		return cxnLst;
	}

	/**
	 * The only setter; all other fields are assigned directly, since they are public.
	 */
	public void setPathLst(DrawingMLCTPath2DList pathLst) {
		this.pathLst = pathLst;
	}

	public DrawingMLCTPath2DList getPathLst() {
		return pathLst;
	}

	public DrawingMLCTGeomRect getRect() {
		return rect;
	}

}

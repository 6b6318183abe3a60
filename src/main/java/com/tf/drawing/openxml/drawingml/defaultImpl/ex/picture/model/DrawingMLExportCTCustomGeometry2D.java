/*
 * Export view of a custom shape geometry, whose lists and rectangle all come from a
 * ShapeGeometryConverter built for one shape. setShape must be called first, because it creates
 * the converter that every getter except getAhLst reads. Adjust values and guides are each wrapped
 * in a guide list, connection sites and paths go into their own export lists, and the rectangle is
 * returned just as the converter gives it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.ShapeGeometryConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTCustomGeometry2D extends DrawingMLCTCustomGeometry2D 
{	
	protected AutoShape shape = null;
	protected ShapeGeometryConverter customGeomGen = null;
	
	protected PictureParts context = null;
	public DrawingMLExportCTCustomGeometry2D(PictureParts context) {
		this.context = context;
	}
	
	/**
	 * Replaces the converter on each call, so after switching shapes the getters read from the new
	 * one.
	 */
	public void setShape(AutoShape shape){
		this.shape = shape;
		customGeomGen = new ShapeGeometryConverter(shape);
	}
	
	
	@Override
	public DrawingMLCTGeomGuideList getAvLst() {
		// Adjust values and guides use the same list type and differ only in which converter pool
		// they hold.
		DrawingMLExportCTGeomGuideList avLst = new DrawingMLExportCTGeomGuideList(context);
		avLst.guidePool = customGeomGen.getAdjustValuePool();

		return avLst;
	}

	@Override
	public DrawingMLCTGeomGuideList getGdLst() {
		DrawingMLExportCTGeomGuideList gdLst = new DrawingMLExportCTGeomGuideList(context);
		gdLst.guidePool = customGeomGen.getGuidePool();
		return gdLst;
	}

	@Override
	public DrawingMLCTAdjustHandleList getAhLst() {
		// No converter data is passed to the handle list; it receives only the context.
		DrawingMLExportCTAdjustHandleList ahLst = new DrawingMLExportCTAdjustHandleList(context);
		return ahLst;
	}

	@Override
	public DrawingMLCTConnectionSiteList getCxnLst() {
		DrawingMLExportCTConnectionSiteList exConnectionList = new DrawingMLExportCTConnectionSiteList(context);
		exConnectionList.connectionSiteList = customGeomGen.getConnectionSiteList();
		

		return exConnectionList;
	}

	@Override
	public DrawingMLCTPath2DList getPathLst() {
		DrawingMLExportCTPath2DList pathList = new DrawingMLExportCTPath2DList(context);
		pathList.path2DList = customGeomGen.getPathList();
		return pathList;
	}

	@Override
	public DrawingMLCTGeomRect getRect() {
		// Unlike the other getters, this passes the converter's object straight through without an
		// export wrapper.
		return customGeomGen.getRect();
	}
	
}

/*
 * Wraps a connection site list for export by placing each source site in its own export connection
 * site wrapper.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTConnectionSiteList extends DrawingMLCTConnectionSiteList {

	/**
	 * Set by DrawingMLExportCTCustomGeometry2D.getCxnLst from the geometry converter, and must be
	 * non-null before getConnectionSites is called.
	 */
	DrawingMLCTConnectionSiteList connectionSiteList = null;
	protected PictureParts context = null;
	public DrawingMLExportCTConnectionSiteList(PictureParts context) {
		this.context = context;
	}
	
	@Override
	public final Iterator getConnectionSites() {
		
		// A new list is built on every call, so each call yields fresh wrappers in source order;
		// an empty source gives an empty iterator.
		List<DrawingMLCTConnectionSite> dmlConnectionList = new ArrayList<DrawingMLCTConnectionSite>();
		Iterator iter = connectionSiteList.getConnectionSites();
		while(iter.hasNext()){
			DrawingMLExportCTConnectionSite ecs = new DrawingMLExportCTConnectionSite(context);
			// The cast requires the source iterator to yield only connection sites.
			ecs.connectionSite = (DrawingMLCTConnectionSite)iter.next();
			dmlConnectionList.add(ecs);
		}
		return dmlConnectionList.iterator();
	}
	
	
}

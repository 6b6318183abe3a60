/*
 * Presents a path list for export by wrapping a source DrawingMLCTPath2DList. Each path it yields
 * is re-wrapped in a DrawingMLExportCTPath2D that shares this object's PictureParts context. The
 * source list must be assigned to path2DList before getPathIterator is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CT_Path2DList의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPath2DList extends DrawingMLCTPath2DList{
	
	/**
	 * xxxExport wrap할 원본 구조
	 */
	DrawingMLCTPath2DList path2DList = null;
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPath2DList(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Iterator getPathIterator() {
		// Wrappers are built eagerly into a new list, so each call returns fresh wrapper objects,
		// and an empty source list yields an empty iterator.
		List res = new ArrayList();
		Iterator itr = path2DList.getPathIterator();
		while(itr.hasNext()){
			DrawingMLExportCTPath2D path2D = new DrawingMLExportCTPath2D(context);
			path2D.path2d = (DrawingMLCTPath2D)itr.next();
			res.add(path2D);
		}
		return res.iterator();
	}
}

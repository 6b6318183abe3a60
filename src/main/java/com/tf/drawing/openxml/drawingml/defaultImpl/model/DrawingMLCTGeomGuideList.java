/*
 * Keeps the guides in file order in a public list; getGuides returns a fresh iterator over it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element GeomGuideList: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTGeomGuideList {
	public final ArrayList guides = new ArrayList();

	public Iterator getGuides() {
		return guides.iterator();
	}

}

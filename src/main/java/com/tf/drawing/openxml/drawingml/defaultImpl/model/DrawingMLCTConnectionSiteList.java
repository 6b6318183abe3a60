/*
 * Keeps the connection sites in the order addSite is called; sites may also be added directly,
 * since the list is public.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DrawingML element ConnectionSiteList: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTConnectionSiteList {
	public final ArrayList connectionSites = new ArrayList();

	/**
	 * Null is not rejected, so a caller iterating the list must allow for it.
	 */
	public void addSite(DrawingMLCTConnectionSite site) {
		connectionSites.add(site);
	}

	public Iterator getConnectionSites() {
		return connectionSites.iterator();
	}

}

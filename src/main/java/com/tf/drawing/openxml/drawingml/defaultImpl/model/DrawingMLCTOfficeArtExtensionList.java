/*
 * Keeps the extensions in a public raw list, in the order they are added.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

/**
 * extLst: the extensions an element carries, kept as they were read.
 */
public class DrawingMLCTOfficeArtExtensionList {
	public final ArrayList ext = new ArrayList();
}

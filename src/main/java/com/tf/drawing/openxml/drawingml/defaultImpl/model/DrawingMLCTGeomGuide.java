/*
 * A named guide and its formula, both kept as raw strings that are not parsed here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element GeomGuide: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTGeomGuide {
	public String name;
	public String formula;

	public String getName() {
		return name;
	}

	public String getFormula() {
		return formula;
	}

}

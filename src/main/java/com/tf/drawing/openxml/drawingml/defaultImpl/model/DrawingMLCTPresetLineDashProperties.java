/*
 * One choice of the line-dash group; the line exporter writes val as the prstDash element's
 * attribute.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element PresetLineDashProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPresetLineDashProperties extends DrawingMLObject {
	public String val;

	public String getVal() {
		return val;
	}

}

/*
 * A line end's type, width and length, all kept as raw, unparsed strings.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element LineEndProperties: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTLineEndProperties {
	public String type;
	public String width;
	public String length;

	public String getType() {
		return type;
	}

	public String getWidth() {
		return width;
	}

	public String getLength() {
		return length;
	}

}

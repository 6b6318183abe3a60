/*
 * Groups a picture's three parts: its non-visual identity, the picture fill that supplies the
 * image, and its shape properties; each getter returns its stored field unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element Picture: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPicture {
	public DrawingMLCTPictureNonVisual nvPicPr;
	public DrawingMLCTBlipFillProperties blipFill;
	public DrawingMLCTShapeProperties spPr;

	public DrawingMLCTPictureNonVisual getNvPicPr() {
		return nvPicPr;
	}

	public DrawingMLCTBlipFillProperties getBlipFill() {
		return blipFill;
	}

	public DrawingMLCTShapeProperties getSpPr() {
		return spPr;
	}

}

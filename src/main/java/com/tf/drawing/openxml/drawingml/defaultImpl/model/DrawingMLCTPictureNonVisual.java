/*
 * Pairs the general non-visual drawing properties (id, name and the like) with the
 * picture-specific ones; both getters return the stored references, possibly null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element PictureNonVisual: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTPictureNonVisual {
	public DrawingMLCTNonVisualDrawingProps cNvPr;
	public DrawingMLCTNonVisualPictureProperties cNvPicPr;

	public DrawingMLCTNonVisualDrawingProps getCNvPr() {
		return cNvPr;
	}

	public DrawingMLCTNonVisualPictureProperties getCNvPicPr() {
		return cNvPicPr;
	}

}

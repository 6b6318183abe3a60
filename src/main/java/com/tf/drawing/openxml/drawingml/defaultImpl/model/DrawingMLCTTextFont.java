package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextFont (latin, ea, cs, sym): a typeface and its pitch family and charset (null where the
 * file gives none).
 */
public class DrawingMLCTTextFont {
	public String typeface;

	public Byte pitchFamily;

	public Byte charset;
}

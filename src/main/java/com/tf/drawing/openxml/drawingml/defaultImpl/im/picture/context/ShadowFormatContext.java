package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;

/**
 * An outer shadow as read from DrawingML (outerShdw): color and alpha (0..1), the alignment,
 * direction and skews (60000ths of a degree), distance (EMU) and scales (fractions).
 */
public class ShadowFormatContext implements java.io.Serializable, Cloneable {
	public MSOColor shadowColor;
	public double alpha = 1.0;
	public String align;
	public int dir;
	public long dist;
	public int skewX;
	public int skewY;
	public double scaleX = 1.0;
	public double scaleY = 1.0;

	@Override
	public Object clone() {
		return copy();
	}

	/** A copy with its own color. */
	public final ShadowFormatContext copy() {
		ShadowFormatContext result = new ShadowFormatContext();
		result.shadowColor = shadowColor != null ? shadowColor.copy() : null;
		result.alpha = alpha;
		result.align = align;
		result.dir = dir;
		result.dist = dist;
		result.skewX = skewX;
		result.skewY = skewY;
		result.scaleX = scaleX;
		result.scaleY = scaleY;
		return result;
	}
}

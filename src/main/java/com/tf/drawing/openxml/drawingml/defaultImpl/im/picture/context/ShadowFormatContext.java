/*
 * Collects an outer shadow's values in plain units (degrees, EMU, fractions), and toShadowFormat
 * turns them into an OuterShadowFormat in the units and forms that class stores. The copy it makes
 * is deep for the color and by value for everything else, so changing one context's color never
 * touches the other's.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;

/**
 * An outer shadow as read from DrawingML (outerShdw): color and alpha (0..1), the alignment,
 * direction and skews (degrees), distance (EMU) and scales (fractions).
 */
public class ShadowFormatContext implements java.io.Serializable, Cloneable {
	public MSOColor shadowColor;
	/**
	 * Starts fully opaque, so a shadow whose file gives no alpha is drawn solid.
	 */
	public double alpha = 1.0;
	public String align;
	public double dir;
	public long dist;
	public double skewX;
	public double skewY;
	/**
	 * Starts at 1.0 (100%), so an unset scale leaves the shadow the size of the shape.
	 */
	public double scaleX = 1.0;
	public double scaleY = 1.0;
	public boolean rotateWithShpe;
	/** set when the shape has no shadow: the format is then off */
	public boolean noShadow;

	@Override
	public Object clone() {
		return copy();
	}

	/** A copy with its own color. */
	public final ShadowFormatContext copy() {
		ShadowFormatContext result = new ShadowFormatContext();
		// The color is the only mutable field, so it is copied; without this, two contexts would
		// edit one MSOColor.
		result.shadowColor = shadowColor != null ? shadowColor.copy() : null;
		result.alpha = alpha;
		result.align = align;
		result.dir = dir;
		result.dist = dist;
		result.skewX = skewX;
		result.skewY = skewY;
		result.scaleX = scaleX;
		result.scaleY = scaleY;
		result.rotateWithShpe = rotateWithShpe;
		result.noShadow = noShadow;
		return result;
	}

	/**
	 * The shadow as a shape keeps it: enabled, its color and opacity, direction (60000ths of a
	 * degree) and distance (EMU), scales, skews as slopes, and the alignment as the origin.
	 */
	public OuterShadowFormat toShadowFormat() {
		OuterShadowFormat format = new OuterShadowFormat();
		format.setEnabled(!noShadow);
		format.setBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE, rotateWithShpe);
		// When no color was read, the format keeps whatever default color it starts with.
		if (shadowColor != null) {
			format.setColor(shadowColor);
		}
		format.setOpacity(alpha);
		// Degrees become 60000ths of a degree and are rounded, e.g. 45.5 becomes 2730000 and 90
		// becomes 5400000.
		format.setIntProperty(OuterShadowFormat.DIRECTION, (int) Math.round(dir * 60000d));
		format.setLongProperty(OuterShadowFormat.DISTANCE, dist);
		format.setDoubleProperty(OuterShadowFormat.SCALE_X, scaleX);
		format.setDoubleProperty(OuterShadowFormat.SCALE_Y, scaleY);
		// The skew angle in degrees is stored as its tangent, e.g. 0 gives 0 and 45 gives about
		// 1.0; angles near 90 give very large slopes.
		format.setDoubleProperty(OuterShadowFormat.SKEW_X, Math.tan(Math.toRadians(skewX)));
		format.setDoubleProperty(OuterShadowFormat.SKEW_Y, Math.tan(Math.toRadians(skewY)));
		// With no alignment, "b" is used; when the token maps to no ShadowAlignType, both origin
		// properties are left unset.
		ShadowAlignType alignType = ShadowAlignType.fromToken(align != null ? align : "b");
		if (alignType != null) {
			format.setDoubleProperty(OuterShadowFormat.ORIGIN_X, alignType.getOriginX());
			format.setDoubleProperty(OuterShadowFormat.ORIGIN_Y, alignType.getOriginY());
		}
		return format;
	}
}

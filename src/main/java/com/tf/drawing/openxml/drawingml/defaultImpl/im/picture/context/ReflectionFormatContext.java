/*
 * Holds one picture reflection as boxed values, so an attribute the file leaves out stays null and
 * is not read as zero. Both clone and copy build a new context with the same values, but the
 * package-private reflectionFormat is left null in the result, so each copy starts without a built
 * format.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.ReflectionFormat;

import java.io.Serializable;

/**
 * A reflection as read from DrawingML (reflection): blur radius and distance (EMU), direction,
 * fade direction and skews (60000ths of a degree), the start and end alphas and positions and
 * the ratios (1000ths of a percent), the alignment and whether it turns with the shape; null
 * where the file gives nothing. The format built from it is kept once made.
 */
public class ReflectionFormatContext implements Serializable, Cloneable {
	public Long radius;
	public String alignment;
	public Integer direction;
	public Long distance;
	public Integer endAlpha;
	public Integer endPosition;
	public Integer fadeDirection;
	public Integer horizontalSkew;
	public Integer verticalSkew;
	public Boolean rotateWithShpe;
	public Integer startAlpha;
	public Integer startPosition;
	public Integer horizontalRatio;
	public Integer verticalRatio;
	/**
	 * Package-private and never copied by copy, so a clone starts with this null.
	 */
	ReflectionFormat reflectionFormat;

	@Override
	public Object clone() {
		// Goes through copy instead of super.clone, so no CloneNotSupportedException can arise and
		// the cached format is dropped.
		return copy();
	}

	/** A copy; the built format is not carried over. */
	public final ReflectionFormatContext copy() {
		ReflectionFormatContext result = new ReflectionFormatContext();
		// The boxed numbers, Boolean and String are immutable, so sharing them between the two
		// contexts is harmless.
		result.radius = radius;
		result.alignment = alignment;
		result.direction = direction;
		result.distance = distance;
		result.endAlpha = endAlpha;
		result.endPosition = endPosition;
		result.fadeDirection = fadeDirection;
		result.horizontalSkew = horizontalSkew;
		result.verticalSkew = verticalSkew;
		result.rotateWithShpe = rotateWithShpe;
		result.startAlpha = startAlpha;
		result.startPosition = startPosition;
		result.horizontalRatio = horizontalRatio;
		result.verticalRatio = verticalRatio;
		return result;
	}
}

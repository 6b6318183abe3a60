/*
 * Holds an inner shadow's settings; copy gives a separate instance whose color is copied and whose
 * boxed numbers, being immutable, are shared.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * An inner shadow as read from DrawingML (innerShdw): color, alpha, blur radius and distance
 * (EMU), direction (60000ths of a degree); null where the file gives nothing. The format built
 * from it is kept once made.
 */
public class InnerShadowFormatContext implements Serializable, Cloneable {
	public DrawingMLMSOColor innerShadowColor;
	public Double alpha;
	public Long radius;
	public Integer dir;
	public Long dist;
	/**
	 * Package-private cache of the format made from these settings; null until built, and copy
	 * leaves it null.
	 */
	InnerShadowFormat innerShadowFormat;

	@Override
	public Object clone() {
		// Returns copy() instead of calling super.clone, so the built format is left behind here
		// too.
		return copy();
	}

	/** A copy with its own color; the built format is not carried over. */
	public final InnerShadowFormatContext copy() {
		InnerShadowFormatContext result = new InnerShadowFormatContext();
		result.innerShadowColor = innerShadowColor != null ? (DrawingMLMSOColor) innerShadowColor.copy() : null;
		result.alpha = alpha;
		result.radius = radius;
		result.dir = dir;
		result.dist = dist;
		return result;
	}
}

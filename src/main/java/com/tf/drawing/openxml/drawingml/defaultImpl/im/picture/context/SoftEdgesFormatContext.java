/*
 * Holds the soft-edge radius as a Long, so a missing value stays null; copy keeps only the radius
 * and leaves the package-private softEdgeFormat null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.SoftEdgesFormat;

import java.io.Serializable;

/**
 * Soft edges as read from DrawingML (softEdge): the radius (EMU). The format built from it is
 * kept once made.
 */
public class SoftEdgesFormatContext implements Serializable, Cloneable {
	public Long radius;
	SoftEdgesFormat softEdgeFormat;

	@Override
	public Object clone() {
		return copy();
	}

	/** A copy; the built format is not carried over. */
	public final SoftEdgesFormatContext copy() {
		SoftEdgesFormatContext result = new SoftEdgesFormatContext();
		// The Long is immutable, so both contexts can share it.
		result.radius = radius;
		return result;
	}
}

/*
 * Contract for one in-place color step, where copy returns an independent instance and the
 * implementations here route clone to copy.
 */
package com.tf.drawing.color.operations;

import java.io.Serializable;

/**
 * One step of a color transformation (a DrawingML color transform such as lumMod or tint),
 * changing a color value in place.
 */
public interface IColorOperation extends Cloneable, Serializable {
	void apply(ColorValue value);

	IColorOperation copy();

	Object clone();
}

/*
 * Collects a base color and an ordered list of color operations, and builds a new
 * DrawingMLMSOColor from them on every getColor call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.util.ArrayList;

/**
 * Builds a DrawingML color: a base color and the transforms applied to it in order.
 */
public class ColorBuilder {
	/** the base color */
	public MSOColor color;
	/**
	 * Kept in the order added; getColor applies them after any operations the base color already
	 * carries.
	 */
	private final ArrayList operations = new ArrayList();

	public void addOperation(GroupColorOperation operation) {
		operations.add(operation);
	}

	/** The base color with the transforms, or null when there is no base color. */
	public DrawingMLMSOColor getColor() {
		if (color == null) {
			return null;
		}
		DrawingMLMSOColor result = new DrawingMLMSOColor(color);
		if (color instanceof DrawingMLMSOColor) {
			// Deep-copied so that adding this builder's operations never changes the base color's
			// own list.
			result.colorOperation = ((DrawingMLMSOColor) color).colorOperation.deepCopy();
		}
		for (int i = 0; i < operations.size(); i++) {
			result.addOperation((GroupColorOperation) operations.get(i));
		}
		return result;
	}

	/** The alpha (0..255) the transforms leave. */
	public int getAlpha() {
		DrawingMLMSOColor built = getColor();
		// With no base color the result is 255, fully opaque.
		return built != null ? built.getAlpha() : 255;
	}

	public void setAlpha(int alpha) {
		// Example: 128 gives an alphaSet of 128 / 255, about 0.502, added after the operations
		// already present.
		addOperation(ColorOperations.alphaSet(alpha / 255f));
	}
}

/*
 * Reverses FormulaEvaluator's scaling: a guide adj in 100000ths becomes a position in the 21600
 * space, rounded to a whole number.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.Map;

/**
 * Turns the adjust guides (avLst) of a DrawingML preset back into the shape's adjust values,
 * for the presets whose one adjust value FormulaEvaluator writes as a fraction.
 */
public final class AdjustValueCalculator {

	private AdjustValueCalculator() {
	}

	/**
	 * The adjust values the guides give by name (the guide "adj" for adjust value 0), null when
	 * they give none for the shape type.
	 */
	public static Integer[] calculate(Map guides, int shapeType, double width, double height) {
		Object adj = guides.get("adj");
		// A missing or non-numeric adj, or a shape type outside the fraction list, gives null.
		if (!(adj instanceof Number) || !FormulaEvaluator.isFractionAdjustType(shapeType)) {
			return null;
		}
		// Example: adj 50000 gives 50000 * 21600 / 100000 = 10800.
		return new Integer[] { Integer.valueOf((int) Math.round(((Number) adj).doubleValue()
				* FormulaEvaluator.SHAPE_SPACE / FormulaEvaluator.GUIDE_WHOLE)) };
	}
}

package com.tf.drawing;

import java.util.HashMap;

public class Argument$FormulaIndex extends Argument {
	/**
	 * Evaluates the formula at this index (#index).
	 */
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		if (shape instanceof AutoShape) {
			AutoShape autoShape = (AutoShape) shape;
			Formula[] formulas = autoShape.getFormulas();
			// value must be a valid index into the shape's formulas.
			Formula formula = formulas[this.value];

			return formula.equation.evaluate(autoShape, handleType, bounds);
		} else {
			throw new IllegalArgumentException(
					"Argument shape must be the instance of AutoShape for using Formulas.");
		}
	}

	/**
	 * Evaluates the formula at this index (#index), reusing values already
	 * calculated unless the shape has a switching handle or is type 97 or 98.
	 */
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds, HashMap calculatedValues) {
		if (shape instanceof AutoShape) {
			AutoShape autoShape = (AutoShape) shape;
			Formula[] formulas = autoShape.getFormulas();
			int state = AdjustHandle.findHandleState(autoShape, this.value);
			int type = shape.getShapeType();
			boolean paramUpdatable = (state == 3 || state == 4)
					|| (type == 98)
					|| (type == 97);

			double val = 0.0;
			// Cached results are bypassed for switching handles and for shape types 97 and 98,
			// because their values depend on the bounds. The fresh result still overwrites the
			// cache.
			if (calculatedValues.containsKey(this.value) && !paramUpdatable) {
				val = ((Double) calculatedValues.get(this.value)).doubleValue();
			} else {
				val = formulas[this.value].equation.evaluate(autoShape,
						handleType, bounds, calculatedValues);
				calculatedValues.put(this.value, val);
			}

			return val;
		} else {
			throw new IllegalArgumentException(
					"Argument shape must be the instance of AutoShape for using Formulas.");
		}
	}

	@Override
	public String toString() {
		return Argument.NAMES[0] + this.value;
	}
}

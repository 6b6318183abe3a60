package com.tf.drawing;

public class Argument$AdjustIndex extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		int idx = this.value;

		return shape.getAdjustValue(idx);
	}

	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		int idx = this.value;
		double value = shape.getAdjustValue(idx);
		double evaluatedVal = value;

		if (shape instanceof AutoShape) {
			AutoShape autoShape = (AutoShape) shape;
			int handleState = AdjustHandle.findHandleState(autoShape, idx);

			// States 3 and 4 mean the handle bound to this index is switching.
			boolean hasBracketItem = handleState == 3 || handleState == 4; // switching

			int shapeType = shape.getShapeType();
			if (hasBracketItem
					|| shapeType == 98
					|| shapeType == 97) {
				double width = bounds.c;
				double height = bounds.d;

				// Divides the value by the bounds' aspect ratio along the longer axis. For
				// example, width 200 and height 100 with handleType true gives value / 2.
				if ((handleType && width > height)
						|| (!handleType && width < height)) {
					evaluatedVal = value
							/ (Math.max(width, height) / Math.min(width, height));
				} else {
					evaluatedVal = value;
				}
			} else {
				// an undefined zero adjust value falls back to 10800
				if (!autoShape.isDefined_AdjustValue(idx) && value == 0) {
					evaluatedVal = 10800.0;
				}
			}
		}

		return evaluatedVal;
	}

	@Override
	public String toString() {
		return Argument.NAMES[1] + this.value;
	}
}

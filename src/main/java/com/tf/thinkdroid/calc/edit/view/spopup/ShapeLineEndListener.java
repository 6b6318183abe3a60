package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the shape line end depth on its back button.
 */
final class ShapeLineEndListener extends DepthBackListener {

	ShapeLineEndListener(CalcSpopupMenuBuilder builder) {
		super(builder, 161);
	}
}
